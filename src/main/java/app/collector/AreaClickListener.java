/*
 * Handles a click on the sector and area screen in one of two ways, chosen by mode. Mode 0 reloads
 * that screen's data. Any other mode opens the description download screen and hands it the
 * inventory and the screen's options as intent extras.
 */
package app.collector;

import android.content.Intent;
import android.view.View;

import com.welvoria.BaixarDescricoesActivity;
import com.welvoria.SetorAreaActivity;

public final class AreaClickListener implements View.OnClickListener {

    public final int mode;
    public final SetorAreaActivity activity;

    public AreaClickListener(SetorAreaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            activity.reloadData();
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), BaixarDescricoesActivity.class);
        // If the download screen is already in the task, the screens above it are closed instead
        // of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IDINVENTORY", SetorAreaActivity.inventoryId);
        intent.putExtra("IDOPTREADCODE", activity.optReadCode);
        intent.putExtra("idoptpallet", activity.optPallet);
        intent.putExtra("employeecontrol", activity.employeeControl);
        intent.putExtra("nome_area", activity.inventoryName);
        intent.putExtra("allowdataedit", activity.allowDataEdit);
        intent.putExtra("idoptlistmode", activity.optListMode);
        activity.startActivity(intent);
    }
}
