package app.feedback;

/**
 * A bar's callback as material's SnackbarManager holds it (SnackbarManager.Callback, package-private
 * there): token is the bar that material's handler shows or dismisses. It serves only the copied,
 * unreached timeout code of app.collector.MultipartUploader.
 */
public final class GraphSource {
    public final Object token;

    public GraphSource(Object token) {
        this.token = token;
    }
}
