package textfield;

import android.widget.EditText;

/**
 * Keeps the soft keyboard closed when the field takes focus (API 21; callers check the level).
 */
public final class TextFieldHelper {

    public static void disableSoftKeyboard(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }
}
