/*
 * Wraps one camera preview buffer with its rotation and row stride; the crop rectangle and
 * mirroring flag are set afterwards.
 */
package app.scan;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.RawImageData;

public final class PreviewFrame {
    public final RawImageData image;
    public final int rotation;
    public final int stride;
    public Rect cropRect;
    public boolean mirrored;

    public PreviewFrame(byte[] data, int width, int height, int stride, int rotation) {
        this.image = new RawImageData(data, width, height);
        this.rotation = rotation;
        this.stride = stride;
        // Rejects a buffer shorter than width*height bytes, e.g. 640x480 needs at least 307200, so
        // the constructor throws instead of returning the frame.
        if (width * height > data.length) {
            throw new IllegalArgumentException(
                    "Image data does not match the resolution. " + width + "x" + height + " > " + data.length);
        }

    }
}
