/*
 * Passes each click on a check item to ItemListAdapter.showQtyDialog, along with the owning
 * adapter and the clicked view.
 */
package app.collector;

import android.view.View;

public final class CheckItemClickListener implements View.OnClickListener {

    public final int mode;
    public final ItemListAdapter owner;

    public CheckItemClickListener(ItemListAdapter owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ItemListAdapter.showQtyDialog(owner, view);
    }
}
