/*
 * Handles the buttons of a ConsultarActivity dialog: mode 0 deletes the activity's selectedRow,
 * which ItemLongClickListener mode 1 records, and any other mode refreshes the list. The activity
 * is reached through the ClickHandler's target, which must be an ItemListAdapter.
 */
package app.collector;

import android.content.DialogInterface;

import com.welvoria.ConsultarActivity;

public final class ConsultarDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ClickHandler owner;

    public ConsultarDialogClickListener(ClickHandler clickHandler, int n) {
        mode = n;
        owner = clickHandler;
    }

    public final void onClick(DialogInterface dialogInterface, int n) {
        ConsultarActivity consultarActivity;
        if (mode != 0) {
            ItemListAdapter itemListAdapter = ((ItemListAdapter) owner.target);
            consultarActivity = (ConsultarActivity) itemListAdapter.activity;
            consultarActivity.refreshList();
        } else {
            ItemListAdapter itemListAdapter = ((ItemListAdapter) owner.target);
            consultarActivity = (ConsultarActivity) itemListAdapter.activity;
            consultarActivity.deleteRow(consultarActivity.selectedRow);
        }
    }
}
