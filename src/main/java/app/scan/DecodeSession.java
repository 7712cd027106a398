package app.scan;

import app.camera.CaptureController;
import app.collector.compat.TaggedHandler;
import app.util.ThreadChecks;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

public final class DecodeSession {
    /**
     * Handlers and the session's callbacks are fixed at construction; only binarizerSource and
     * framingRect are reassigned in the code shown.
     */
    public final CaptureController cameraInstance;
    public BinarizerSource binarizerSource;
    public final Handler resultHandler;
    public final Object lock = new Object();
    /**
     * Type 0 makes this callback treat the session as a decode owner.
     */
    public final DecodeCallback decodeCallback = new DecodeCallback(0, this);
    public final TaggedHandler resultCallback = new TaggedHandler(28, this);
    public boolean running = false;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public Rect framingRect;

    public DecodeSession(CaptureController cameraManager, BinarizerSource binarizerSource,
            Handler resultHandler) {
        // Checked before any field is assigned.
        ThreadChecks.checkMainThread();
        this.cameraInstance = cameraManager;
        this.binarizerSource = binarizerSource;
        this.resultHandler = resultHandler;
    }
}
