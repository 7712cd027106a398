/*
 * Click handler for rows of the inventory list adapter. Action 0 shows a fixed toast. Action 1
 * shows a toast that depends on the row's IDOPTREADCODE value and on whether the activity has a
 * logo. Action 2 and any other value pass the click to the adapter's static onInventoryItemClick.
 */
package app.collector;

import android.view.View;
import android.widget.Toast;

import com.welvoria.InventariosActivity;

import java.util.HashMap;

public final class InventoryClickListener implements View.OnClickListener {
    public final int action;
    public final ItemListAdapter owner;

    public InventoryClickListener(ItemListAdapter adapter, int how) {
        this.action = how;
        this.owner = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                ItemListAdapter adapter = this.owner;
                // adapter.activity is cast to InventariosActivity, so this listener throws
                // ClassCastException when the adapter belongs to another activity. The message
                // comes from a string resource.
                String msg = ((InventariosActivity)adapter.activity).getString(2131755202);
                Toast.makeText(((InventariosActivity)adapter.activity).getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                String msg;
                ItemListAdapter adapter = this.owner;
                try {
                    // The row view's tag holds the row index as text, and that index selects the
                    // row's map in adapter.items.
                    int id = Integer.parseInt(view.getTag().toString());
                    HashMap<String, String> item = (HashMap<String, String>) adapter.items.get(id);
                    // For example, "1" gives the first message and "2" the second, while "3" gives
                    // the default. A missing key makes parseInt(null) throw NumberFormatException,
                    // which also falls back to the default.
                    int option = Integer.parseInt(item.get("IDOPTREADCODE"));
                    msg = option == 1 ? ((InventariosActivity)adapter.activity).getString(2131755279) : (option == 2 ? ((InventariosActivity)adapter.activity).getString(2131755280) : ((InventariosActivity)adapter.activity).getString(2131755278));
                }
                catch (NumberFormatException e) {
                    msg = ((InventariosActivity)adapter.activity).getString(2131755278);
                }
                // An empty fixedLogo adds a second line to whichever message was picked.
                if (((InventariosActivity)adapter.activity).fixedLogo.length() < 1) {
                    msg = msg + "\n" + ((InventariosActivity)adapter.activity).getString(2131755281);
                }
                Toast.makeText(((InventariosActivity)adapter.activity).getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                ItemListAdapter.onInventoryItemClick(this.owner, view);
                break;
            }
            default: {
                ItemListAdapter.onInventoryItemClick(this.owner, view);
            }
        }
    }
}
