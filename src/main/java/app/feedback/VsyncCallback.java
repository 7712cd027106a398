package app.feedback;

import java.lang.ref.WeakReference;

/**
 * One queued bar with its duration and paused state, as material's SnackbarManager.SnackbarRecord
 * (package-private there). It serves only the copied, unreached timeout code of
 * app.collector.MultipartUploader and app.scan.DecodeCallback.
 */
public final class VsyncCallback {
    public final WeakReference<GraphSource> vsyncCallbackWeakRef;
    public int duration;
    public boolean pausedState;

    public VsyncCallback(int duration, GraphSource source) {
        this.vsyncCallbackWeakRef = new WeakReference<>(source);
        this.duration = duration;
    }
}
