/*
 * Watches ColetaActivity input fields, with behavior chosen by mode. In mode 0, each change first
 * shows the keypad for the count field that inputMode picks, and a newline is then removed and
 * submits through processEntry. Mode 1 reformats the extra-info field as day/month/year while
 * typing. Every mode other than 0 toggles the clear button and treats a newline as submit. The
 * date formatting shares lastFormatted, dateMask, calendar and infoFilled with the activity.
 */
package app.collector;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welvoria.ColetaActivity;

import java.util.Calendar;

public final class ColetaTextWatcher implements TextWatcher {
   public final int mode;
   public final ColetaActivity activity;

   public ColetaTextWatcher(ColetaActivity coletaActivity2, int n) {
      mode = n;
      activity = coletaActivity2;
   }

   public final void afterTextChanged(Editable editable) {
      int n = mode;
      if (n != 0) {
         if (n != 1) {
            // The clear button shows only while the text is not empty.
            if (editable.toString().length() > 0) {
               activity.btnClearInfo.setVisibility(View.VISIBLE);
            } else {
               activity.btnClearInfo.setVisibility(View.GONE);
            }
            if (editable.toString().contains("\n")) {
               // The newlines are dropped, wherever they stand.
               CharSequence charSequence = editable.toString().replace("\n", "");
               // Clearing and appending fire this watcher again; that pass finds no newline and
               // stops.
               editable.clear();
               editable.append(charSequence);
               // The entry is submitted only when the barcode field holds non-blank text;
               // otherwise focus moves to it.
               if (activity.barcodeEdit.getText().toString().trim().length() > 0) {
                  activity.processEntry();
               } else {
                  activity.barcodeEdit.requestFocus();
               }
            }
         } else {
            if (editable.toString().length() > 0) {
               activity.btnClearInfo.setVisibility(View.VISIBLE);
            } else {
               activity.btnClearInfo.setVisibility(View.GONE);
            }
            if (editable.toString().contains("\n")) {
               CharSequence charSequence = editable.toString().replace("\n", "");
               editable.clear();
               editable.append(charSequence);
               if (activity.barcodeEdit.getText().toString().trim().length() > 0) {
                  activity.processEntry();
               } else {
                  activity.barcodeEdit.requestFocus();
               }
            }
         }
      } else if (editable.toString().contains("\n") && activity.v_idaccount != 11279 && activity.v_idaccount != 1 && activity.v_idaccount != 145) {
         CharSequence charSequence = editable.toString().replace("\n", "");
         editable.clear();
         editable.append(charSequence);
         activity.processEntry();
      }
}

   public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
      if (mode != 0) {
         return;
      }
      // inputMode 4 picks layers, 3 boxes, 2 pallets, and any other value quantity.
      if (activity.inputMode == 4) {
         activity.showKeypadFor(Boolean.valueOf(false), activity.layersEdit);
      } else if (activity.inputMode == 3) {
         activity.showKeypadFor(Boolean.valueOf(false), activity.boxesEdit);
      } else if (activity.inputMode == 2) {
         activity.showKeypadFor(Boolean.valueOf(false), activity.palletsEdit);
      } else {
         activity.showKeypadFor(Boolean.valueOf(false), activity.quantityEdit);
      }
   }

   public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
      if (mode != 1) {
         return;
      }
      // The setText below fires this method again with the text just stored in lastFormatted; this
      // check ends that pass.
      if (charSequence.toString().equals(activity.lastFormatted)) {
         return;
      }
      if (charSequence.length() > 0) {
         // Keeps digits only, e.g. "12/0" gives "120".
         String string2 = charSequence.toString().replaceAll("[^\\d.]|\\.", "");
         String string3 = activity.lastFormatted.replaceAll("[^\\d.]|\\.", "");
         // Cursor position: 3 digits give 3 plus one for the slash after two digits, so 4, just
         // after "12/0"; 5 digits give 7.
         int digitCount = string2.length();
         int n4 = digitCount;
         // the cursor moves one extra place for each "/" already passed
         for (n = 2; n <= digitCount && n < 6; n += 2) {
            ++n4;
         }
         if (string2.equals(string3)) {
            --n4;
         }
         // infoFilled is true only for a complete 8-digit date. A shorter input is padded from
         // dateMask.
         if (string2.length() < 8) {
            string3 = activity.dateMask;
            // E.g. 3 digits take the mask from index 3 on, so dateMask needs at least 8
            // characters.
            string2 = new StringBuilder(string2).append(string3.substring(string2.length())).toString();
            activity.infoFilled = false;
         } else {
            // Only the first 8 digits are read; the month is clamped to 1..12, the year to
            // 1900..2100, and the day to the month's length, so a day of 31 in a 30-day month
            // becomes 30.
            n3 = Integer.parseInt(string2.substring(0, 2));
            n = Integer.parseInt(string2.substring(2, 4));
            n2 = Integer.parseInt(string2.substring(4, 8));
            if (n < 1) {
               n = 1;
            } else if (n > 12) {
               n = 12;
            }
            // The month and year must both be set before getActualMaximum, or the day cap uses the
            // wrong month, and the day is set to 1 first, so that a day the new month lacks does
            // not roll it on. Calendar months are 0-based.
            activity.calendar.set(Calendar.DAY_OF_MONTH, 1);
            activity.calendar.set(Calendar.MONTH, n - 1);
            if (n2 < 1900) {
               n2 = 1900;
            } else if (n2 > 2100) {
               n2 = 2100;
            }
            activity.calendar.set(Calendar.YEAR, n2);
            if (n3 > activity.calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
               n3 = activity.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // Day and month are zero-padded to two digits and the clamped year has four, so the
            // result is 8 digits.
            string2 = String.format("%02d%02d%02d", n3, n, n2);
            activity.infoFilled = true;
         }
         string2 = string2.substring(0, 2) + "/" + string2.substring(2, 4) + "/" + string2.substring(4, 8);
         n = n4 >= 0 ? n4 : 0;
         activity.lastFormatted = string2;
         activity.infoExtraEdit.setText(string2);
         // The cursor is capped at the formatted text's length of 10.
         activity.infoExtraEdit.setSelection(n < activity.lastFormatted.length() ? n : activity.lastFormatted.length());
      }
   }
}
