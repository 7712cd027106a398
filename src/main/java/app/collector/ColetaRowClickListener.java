/*
 * Click listener for rows of an ItemListAdapter list: any mode but 4 is passed on to the adapter's
 * onColetaItemClick, while mode 4 selects the row named by the view's tag and asks whether to
 * delete it. The confirm dialog shows the row's barcode and quantity plus the adapter's detail
 * text. Its buttons hand the choice to ColetaDeleteDialogListener, which reads the selection
 * stored here.
 */
package app.collector;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import com.welvoria.ColetaActivity;
import com.welvoria.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ColetaRowClickListener implements View.OnClickListener {
   public final int mode;
   public final ItemListAdapter owner;

   public ColetaRowClickListener(ItemListAdapter adapter, int mode) {
      this.mode = mode;
      owner = adapter;
   }

   public final void onClick(View view) {
      if (mode != 4) {
         ItemListAdapter.onColetaItemClick(owner, view);
         return;
      }
      int rowIndex = 0;
      int itemIndex = 0;
      // a tag that is not a number keeps index 0
      try {
         // The tag is parsed twice, into itemIndex and rowIndex, so both hold the same number;
         // only NumberFormatException is caught.
         itemIndex = Integer.parseInt(view.getTag().toString());
      } catch (NumberFormatException numberFormatException) {
      }
      ItemListAdapter adapter = owner;
      ColetaActivity activity = (ColetaActivity) adapter.activity;
      try {
         rowIndex = Integer.parseInt(view.getTag().toString());
      } catch (NumberFormatException numberFormatException) {
      }
      // rowIndex indexes scannedIds and itemIndex indexes adapter.items, so both lists must be in
      // the same order for the dialog to describe the row that gets deleted.
      activity.selectedRowId = (String) activity.scannedIds.get(rowIndex);
      if (activity.deletion_disabled) {
         Snackbar.make(activity.findViewById(R.id.listView), activity.getString(2131755191), Snackbar.LENGTH_LONG).show();
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setTitle(activity.getString(2131755366));
         builder.setIcon(2131165308);
         StringBuilder header = new StringBuilder(activity.getString(2131755186) + " \n").append(activity.getString(2131755091)).append(":");
         ArrayList items = adapter.items;
         String message = new StringBuilder(header.append((String) ((HashMap) items.get(itemIndex)).get("barcode")).toString() + " \n").append(activity.getString(2131755092)).append(":").append((String) ((HashMap) items.get(itemIndex)).get("qtd")).toString();
         String detail = adapter.buildDetailText(itemIndex);
         // The detail text is added on its own line only when it is not empty.
         builder.setMessage(detail.length() > 0 ? message + " \n" + detail : message);
         builder.setPositiveButton(2131755405, new ColetaDeleteDialogListener(this, 0));
         builder.setNegativeButton(2131755273, new ColetaDeleteDialogListener(this, 1));
         builder.create().show();
      }
   }
}
