package androidx.appcompat.view;

/**
 * Only hands on SupportActionModeWrapper's package-private wrapped mode for the copied, unreached
 * action-mode code of app.collector.MultipartUploader.
 */
public final class ActionModeWrapperAccess {
    public static ActionMode wrappedMode(SupportActionModeWrapper wrapper) {
        return wrapper.mWrappedObject;
    }
}
