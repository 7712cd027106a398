package com.google.android.material.snackbar;

import android.os.Handler;

/**
 * Only hands on BaseTransientBottomBar's package-private main-thread handler (message 0 shows,
 * 1 dismisses the bar in obj) for the copied, unreached timeout code of
 * app.collector.MultipartUploader.
 */
public final class SnackbarHandlerAccess {
    public static final Handler handler = BaseTransientBottomBar.handler;
}
