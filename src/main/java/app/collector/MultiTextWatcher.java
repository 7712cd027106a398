package app.collector;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;
import com.welvoria.ConsultarActivity;

/**
 * Mode 0 searches on a newline, mode 1 updates a SearchView, mode 2 updates an x0.e_2, and any
 * other mode a TextInputLayout.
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
            // The newline is dropped as the last character. The re-entry caused by clearing sees
            // no newline, so it does not loop.
            if (editable.toString().contains("\n")) {
               CharSequence charSequence = editable.subSequence(0, editable.length() - 1);
               editable.clear();
               editable.append(charSequence);
               ((ConsultarActivity)target).searchCode();
            }
            return;
         case 1:
            return;
         case 2: {
            x0.e_2 helper = (x0.e_2)target;
            // Nothing changes while suffix text is set.
            if (helper.a.getSuffixText() != null) {
               return;
            }
            // d gets true only when the field has focus and is non-empty.
            helper.d(helper.a.hasFocus() && editable.length() > 0);
            return;
         }
         default: {
            TextInputLayout textInputLayout = (TextInputLayout)target;
            textInputLayout.s(!textInputLayout.M0, false);
            if (textInputLayout.k_3) {
               textInputLayout.n(editable.length());
            }
            if (textInputLayout.r) {
               textInputLayout.t(editable.length());
            }
         }
      }
}

   public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
   }

   public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
      if (mode != 1) {
         return;
      }
      SearchView searchView = (SearchView)target;
      // The query text is stored in W before the emptiness test.
      boolean empty = TextUtils.isEmpty(searchView.W = searchView.q.getText());
      searchView.x(!empty);
      // 8 is View.GONE and 0 View.VISIBLE. x is shown only when V is true, O is false and the text
      // is empty.
      int visibility = 8;
      if (searchView.V && !searchView.O && empty) {
         searchView.v.setVisibility(8);
         visibility = 0;
      }
      searchView.x.setVisibility(visibility);
      searchView.t();
      searchView.w();
      charSequence.toString();
   }
}
