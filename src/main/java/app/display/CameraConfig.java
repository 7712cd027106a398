package app.display;

import android.view.WindowManager;

import com.journeyapps.barcodescanner.RotationCallback;

/**
 * The state journeyapps RotationListener keeps in private fields: the window manager, the callback
 * told of each rotation change, and the last rotation seen. It serves only the copied, unreached
 * app.scan.DisplayRotationListener.
 */
public final class CameraConfig {
    public WindowManager windowManager;
    public RotationCallback barcodeHandler;
    public int lastRotation;
}
