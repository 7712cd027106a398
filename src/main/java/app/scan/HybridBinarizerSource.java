/*
 * Decoder that always inverts the luminance source before HybridBinarizer thresholding, so codes
 * printed light on dark can be decoded; AlternatingBinarizerSource alternates this with the
 * uninverted form.
 */
package app.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.Decoder;

public final class HybridBinarizerSource extends Decoder {
    public HybridBinarizerSource(Reader reader) {
        super(reader);
    }

    @Override
    public final BinaryBitmap toBitmap(LuminanceSource source) {
        return new BinaryBitmap(new HybridBinarizer(new InvertedLuminanceSource(source)));
    }
}
