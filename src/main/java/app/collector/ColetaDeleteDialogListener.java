/*
 * Handles the two buttons of the row delete dialog built by ColetaRowClickListener: mode 0 deletes
 * the activity's selectedRowId row, any other mode just reloads the list. The activity is reached
 * through the row listener's adapter.
 */
package app.collector;

import android.content.DialogInterface;

import com.welvoria.ColetaActivity;

public final class ColetaDeleteDialogListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final ColetaRowClickListener owner;

   public ColetaDeleteDialogListener(ColetaRowClickListener itemClickListener, int n) {
      mode = n;
      owner = itemClickListener;
   }

   public final void onClick(DialogInterface dialogInterface, int n) {
      ColetaActivity coletaActivity;
      if (mode != 0) {
         coletaActivity = (ColetaActivity)owner.owner.activity;
         coletaActivity.reloadList();
      } else {
         coletaActivity = (ColetaActivity)owner.owner.activity;
         coletaActivity.deleteRow(coletaActivity.selectedRowId);
      }
   }
}
