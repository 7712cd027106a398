package app.collector;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvoria.ConsultarActivity;

/**
 * Mode 0 searches on a newline.
 */
public final class MultiTextWatcher implements TextWatcher {
   public final int mode;
   public final Object target;

   public MultiTextWatcher(int n, Object object) {
      mode = n;
      target = object;
   }

   public final void afterTextChanged(Editable editable) {
      switch (mode) {
         case 0:
            // The newlines are dropped, wherever they stand. The re-entry caused by clearing sees
            // no newline, so it does not loop.
            if (editable.toString().contains("\n")) {
               CharSequence charSequence = editable.toString().replace("\n", "");
               editable.clear();
               editable.append(charSequence);
               ((ConsultarActivity)target).searchCode();
            }
            return;
      }
}

   public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
   }

   public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
   }
}
