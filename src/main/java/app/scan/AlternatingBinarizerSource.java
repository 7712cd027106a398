/*
 * Decoder whose toBitmap flips a shared flag on every call, so successive frames alternate between
 * an inverted and a normal luminance source, both thresholded by HybridBinarizer. Codes printed
 * light on dark and dark on light are then tried in turn.
 */
package app.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.Decoder;

public final class AlternatingBinarizerSource extends Decoder {
    /**
     * Starts true, so the first frame passed in is inverted.
     */
    public boolean useHybrid = true;

    public AlternatingBinarizerSource(Reader reader) {
        super(reader);
    }

    @Override
    public final BinaryBitmap toBitmap(LuminanceSource source) {
        BinaryBitmap binaryBitmap;
        if (useHybrid) {
            this.useHybrid = false;
            binaryBitmap = new BinaryBitmap(new HybridBinarizer(new InvertedLuminanceSource(source)));
        } else {
            this.useHybrid = true;
            binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        }
        return binaryBitmap;
    }
}
