/*
 * Click handler for buttons on the check screen. Action 0 asks the activity to reload its data.
 * Any other action opens the description download screen and passes the activity's current
 * inventory, check, area and option settings as intent extras.
 */
package app.collector;

import android.content.Intent;
import android.view.View;

import com.welvoria.BaixarDescricoesActivity;
import com.welvoria.NewTypeChecksActivity;

public final class DescriptionDownloadClickListener implements View.OnClickListener {
    /**
     * Chosen by the constructor's how argument. Only 0 is checked; every other value takes the
     * download branch.
     */
    public final int action;
    public final NewTypeChecksActivity activity;

    public DescriptionDownloadClickListener(NewTypeChecksActivity activity, int how) {
        this.action = how;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.activity.reloadData();
                break;
            }
            default: {
                // The intent is built from the application context but started from the activity
                // itself.
                Intent intent = new Intent(this.activity.getApplicationContext(), BaixarDescricoesActivity.class);
                // If the download screen is already in the back stack, the activities above it are
                // closed instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("IDINVENTORY", "0");
                intent.putExtra("IDCHECKCOUNTING", this.activity.checkCountingId);
                // Intent extras keep the last value put under a key, so IDINVENTORY ends up
                // holding activity.inventoryId, not the "0" put just above.
                intent.putExtra("IDINVENTORY", this.activity.inventoryId);
                intent.putExtra("IDOPTREADCODE", this.activity.readCodeOption);
                intent.putExtra("idoptlistmode", this.activity.listModeOption);
                intent.putExtra("allowdataedit", this.activity.allowDataEdit);
                intent.putExtra("idoptpallet", this.activity.palletOption);
                intent.putExtra("employeecontrol", this.activity.employeeControl);
                intent.putExtra("nome_area", this.activity.areaName);
                intent.putExtra("nome_inventario", this.activity.inventoryName);
                intent.putExtra("SOURCEINVENTORY", this.activity.sourceInventory);
                this.activity.startActivity(intent);
            }
        }
    }
}
