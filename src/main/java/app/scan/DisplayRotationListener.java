/*
 * Watches orientation sensor events and forwards each real change of display rotation to the
 * RotationCallback held in a CameraConfig. Sensor events arrive often, so the rotation last passed
 * on is kept in settings.lastRotation and compared with the display's current rotation; only a
 * different value is stored and forwarded.
 */
package app.scan;

import app.display.CameraConfig;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.RotationCallback;

/**
 * Listens for changes of the device's display rotation (screen orientation).
 */
public final class DisplayRotationListener extends OrientationEventListener {
    public final CameraConfig settings;

    public DisplayRotationListener(CameraConfig settings, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.settings = settings;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        final WindowManager windowManager = (WindowManager)settings.windowManager;
        final RotationCallback barcodeHandler = (RotationCallback)settings.barcodeHandler;
        // Either reference may be unset, and the event is then dropped without touching
        // lastRotation.
        if (windowManager == null || barcodeHandler == null) {
            return;
        }

        int rotation = windowManager.getDefaultDisplay().getRotation();

        int lastRotation = settings.lastRotation;
        if(rotation == lastRotation) {
            return;
        }

        settings.lastRotation = rotation;

        // A CameraPreview callback posts its task to run 250 ms after the rotation is seen.
        barcodeHandler.onRotationChanged(rotation);

    }
}
