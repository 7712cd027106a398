/*
 * Dialog button handler for SubColetaActivity, reached through the holder's target adapter. Mode 0
 * deletes the row at the activity's selectedPosition; any other mode refreshes the list.
 */
package app.collector;

import android.content.DialogInterface;

import com.welvoria.SubColetaActivity;

public final class SubColetaDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ClickHandler holder;

    public SubColetaDialogListener(ClickHandler holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // holder.target must be an ItemListAdapter whose activity is a SubColetaActivity, or the
        // casts throw.
        ItemListAdapter adapter = (ItemListAdapter) holder.target;
        if (mode != 0) {
            ((SubColetaActivity) adapter.activity).refreshList();
        } else {
            SubColetaActivity subActivity = (SubColetaActivity) adapter.activity;
            subActivity.deleteRow(subActivity.selectedPosition);
        }
    }
}
