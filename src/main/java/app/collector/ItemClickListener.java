/*
 * Opens the collection screen for the area row tapped in SetorAreaActivity's list. The row
 * position indexes the activity's static areaIds, sectorIds, finishedFlags and transmittedFlags
 * lists, so those lists must stay in the same order as the rows. The intent carries the inventory,
 * area and sector ids and the activity's options, with 0 for the check and for the source
 * inventory.
 */
package app.collector;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvoria.ColetaActivity;
import com.welvoria.R;
import com.welvoria.SetorAreaActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object owner;

    public ItemClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Mode 0 is the only one: owner is a SetorAreaActivity.
        switch (this.mode) {
            case 0:
                {
                    Log.d("mk002", "SetorAreaActivity onItemClick I");
                    String areaId = (String) SetorAreaActivity.areaIds.get(position);
                    String sectorId = (String) SetorAreaActivity.sectorIds.get(position);
                    // A row whose area id is "-" is ignored.
                    if (areaId.equals("-")) {
                        return;
                    }
                    // The name comes from the tapped row's view, while the other values come from
                    // the activity.
                    String areaName = ((TextView) view.findViewById(R.id.areaNameView)).getText().toString();
                    SetorAreaActivity activity = (SetorAreaActivity) owner;
                    Intent intent = new Intent(activity.getApplicationContext(), ColetaActivity.class);
                    intent.putExtra("IDINVENTORY", SetorAreaActivity.inventoryId);
                    intent.putExtra("IDCHECKCOUNTING", "0");
                    intent.putExtra("IDOPTREADCODE", activity.optReadCode);
                    intent.putExtra("idoptpallet", activity.optPallet);
                    intent.putExtra("employeecontrol", activity.employeeControl);
                    intent.putExtra("nome_area", areaName);
                    intent.putExtra("nome_inventario", activity.inventoryName);
                    intent.putExtra("IDAREA", areaId);
                    intent.putExtra("IDSECTOR", sectorId);
                    intent.putExtra("allowdataedit", activity.allowDataEdit);
                    intent.putExtra("idoptlistmode", activity.optListMode);
                    intent.putExtra("SOURCEINVENTORY", "0");
                    // The flag is S only when the area is both finished and transmitted; for
                    // example, finished S with transmitted N sends N.
                    if (((String) SetorAreaActivity.finishedFlags.get(position)).equals("S")
                            && ((String) SetorAreaActivity.transmittedFlags.get(position)).equals("S")) {
                        intent.putExtra("trasmitidofinalizado", "S");
                    } else {
                        intent.putExtra("trasmitidofinalizado", "N");
                    }
                    activity.startActivity(intent);
                    return;
                }
        }
    }
}
