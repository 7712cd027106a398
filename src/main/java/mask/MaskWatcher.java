/*
 * Reformats an EditText after each edit. It pulls out the digits, lays them into the mask and
 * writes the result back only when it differs from the current text. The updating flag stops the
 * watcher's own setText from running the formatting a second time.
 */
package mask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the digits typed into a field with a mask. Mode 1 is the CPF mask ###.###.###-##, which
 * app.collector.AppUtils.stripFormatting undoes; other modes leave the text as typed.
 */
public final class MaskWatcher implements TextWatcher {

    public final EditText field;
    public final String mask;
    /**
     * True only while this watcher is writing the field, so the nested afterTextChanged call
     * returns at once.
     */
    public boolean updating;

    public MaskWatcher(EditText field, int mode) {
        this.field = field;
        // Any mode other than 1 gives an empty mask, and afterTextChanged treats that as "leave
        // the text alone".
        this.mask = mode == 1 ? "###.###.###-##" : "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (this.updating || this.mask.length() == 0) {
            return;
        }
        String digits = editable.toString().replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        int d = 0;
        // Ends when either the mask or the digits run out. For example, digits "1234" give
        // "123.4". Digits past the eleventh have no slot in the mask and are dropped.
        for (int i = 0; i < this.mask.length() && d < digits.length(); i++) {
            sb.append(this.mask.charAt(i) == '#' ? digits.charAt(d++) : this.mask.charAt(i));
        }
        // Skipping equal text avoids a needless setText that would reset the cursor.
        if (!sb.toString().equals(editable.toString())) {
            this.updating = true;
            this.field.setText(sb.toString());
            // Moves the cursor to the end, because setText does not keep the cursor where it was.
            this.field.setSelection(sb.length());
            this.updating = false;
        }
    }
}
