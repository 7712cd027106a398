package app.scan;

import app.camera.TimeoutHandler;
import app.collector.MultipartUploader;
import app.feedback.VsyncCallback;

import android.os.Handler;
import android.os.Message;

/**
 * Handler callback that routes each message by `type` to one of two handlers; `owner` must be of
 * the class that branch casts to, or the cast throws.
 */
public final class DecodeCallback implements Handler.Callback {
    public final int type;
    public final Object owner;

    public DecodeCallback(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // 1 goes to the timeout path; every other value takes the last branch.
        switch (type) {
            case 1:
                return handleTimeoutMessage(msg, (TimeoutHandler) owner);
            default:
                return handleSnackbarTimeout(msg, owner);
        }
    }

    private static boolean handleTimeoutMessage(Message msg, TimeoutHandler owner) {
        TimeoutHandler handleCamera = owner;
        // Only message code 1 is handled here; any other code returns false.
        if (msg.what != 1) {
            return false;
        } else {
            handleCamera.reset();
            return true;
        }
    }

    private static boolean handleSnackbarTimeout(Message msg, Object owner) {
        // Only message code 0 is handled. The check uses reference identity under the uploader's
        // lock, so a message whose bar is no longer the current or the next one is still
        // consumed but dispatches nothing.
        if (msg.what != 0) {
            return false;
        }
        MultipartUploader multipartUploader = (MultipartUploader) owner;
        final VsyncCallback pendingMessage = (VsyncCallback) msg.obj;

        synchronized (multipartUploader.first) {
            if ((VsyncCallback) multipartUploader.third == pendingMessage
                    || (VsyncCallback) multipartUploader.fourth == pendingMessage) {
                multipartUploader.dispatchMessage(pendingMessage, 2);
            }
            return true;
        }
    }
}
