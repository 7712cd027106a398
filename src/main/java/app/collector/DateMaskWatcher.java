/*
 * Text watcher for SubColetaActivity's input with two modes. Mode 0 acts after each change: when a
 * line break appears it is removed and the scan is saved. Any other mode rewrites the text as it
 * changes into a dd/MM/yyyy date, keeps the cursor after the typed digits, and sets
 * infoExtraFilled on the activity once all eight digits are present.
 */
package app.collector;

import android.text.Editable;
import android.text.TextWatcher;


import com.welvoria.SubColetaActivity;

import java.util.Calendar;

public final class DateMaskWatcher implements TextWatcher {

    public final int mode;
    public final SubColetaActivity activity;

    public DateMaskWatcher(SubColetaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void ignoreAfterChange(Editable editable) {
    }

    private final void ignoreBeforeChange(int start, int count, int after, CharSequence s) {
    }

    private final void ignoreChange(int start, int before, int count, CharSequence s) {
    }

    private final void ignoreChangeAlt(int start, int before, int count, CharSequence s) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (mode == 0) {
            String text = editable.toString();
            if (text.contains("\n")) {
                // Drops the line breaks, then saves the scan with the remaining text.
                CharSequence subSequence = text.replace("\n", "");
                editable.clear();
                editable.append(subSequence);
                activity.saveScan();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mode != 0) {
            String text = s.toString();
            // Comparing with pendingText ends the recursion, because setText below calls this
            // method again with the text it just formatted.
            if (!text.equals(activity.pendingText) && s.length() > 0) {
                // Formats the typed digits as dd/MM/yyyy, clamping month, year and day
                String rawText = s.toString().replaceAll("[^\\d.]|\\.", "");
                String oldRawText = activity.pendingText.replaceAll("[^\\d.]|\\.", "");
                // sel counts the digits plus one slash per complete pair before the year. Digits
                // 150 give 3 + 1 = 4, just after "15/0"; eight digits give 10.
                int sel = rawText.length();
                for (int pos = 2; pos <= rawText.length() && pos < 6; pos += 2) {
                    sel++;
                }
                // When the digits did not change, as when only a slash is deleted, the cursor is
                // placed one position earlier.
                if (rawText.equals(oldRawText)) {
                    sel--;
                }

                String cleanString;
                if (rawText.length() < 8) {
                    // With fewer than eight digits, the rest comes from activity.dateFormat
                    // starting at that length, and the date counts as incomplete.
                    cleanString = new StringBuilder(rawText).append(activity.dateFormat.substring(rawText.length())).toString();
                    activity.infoExtraFilled = false;
                } else {
                    // Example: digits 31022023 give day 31, month 2 and year 2023; February 2023
                    // has 28 days, so the text becomes 28/02/2023.
                    int day = Integer.parseInt(rawText.substring(0, 2));
                    int month = Integer.parseInt(rawText.substring(2, 4));
                    int year = Integer.parseInt(rawText.substring(4, 8));
                    month = month < 1 ? 1 : (month > 12 ? 12 : month);
                    // Day 1 first, so that a day the new month lacks does not roll it on.
                    activity.calendar.set(Calendar.DAY_OF_MONTH, 1);
                    activity.calendar.set(Calendar.MONTH, month - 1);
                    // The year is set before the day limit is read, so February's length follows
                    // leap years: 29022024 stays 29/02/2024.
                    year = year < 1900 ? 1900 : (year > 2100 ? 2100 : year);
                    activity.calendar.set(Calendar.YEAR, year);
                    day = day > activity.calendar.getActualMaximum(Calendar.DAY_OF_MONTH) ?
                            activity.calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : day;

                    cleanString = String.format("%02d%02d%02d", day, month, year);
                    activity.infoExtraFilled = true;
                }

                String formatted = cleanString.substring(0, 2) + "/" + cleanString.substring(2, 4) + "/" +
                        cleanString.substring(4, 8);
                sel = sel < 0 ? 0 : sel;
                activity.pendingText = formatted;
                activity.scanInput.setText(formatted);
                activity.scanInput.setSelection(sel < activity.pendingText.length() ? sel : activity.pendingText.length());
            }
        }
    }
}
