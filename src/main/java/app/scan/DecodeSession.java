/*
 * Holds the state of one decode session: the camera, a replaceable decoder, the handler that
 * receives results, and a lock object. The constructor checks that it runs on the main thread and
 * sets only those first references; running, the decode thread, its handler and the framing rect
 * start unset.
 */
package app.scan;

import com.journeyapps.barcodescanner.camera.CameraInstance;
import app.collector.compat.ActivityHolder;
import com.journeyapps.barcodescanner.Decoder;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

public final class DecodeSession {
    public final CameraInstance cameraInstance;
    public Decoder binarizerSource;
    public final Handler resultHandler;
    public final Object lock = new Object();
    public final ActivityHolder resultCallback = new ActivityHolder(28, this);
    public boolean running = false;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public Rect framingRect;

    public DecodeSession(CameraInstance cameraManager, Decoder binarizerSource,
            Handler resultHandler) {
        com.journeyapps.barcodescanner.Util.validateMainThread();
        this.cameraInstance = cameraManager;
        this.binarizerSource = binarizerSource;
        this.resultHandler = resultHandler;
    }
}
