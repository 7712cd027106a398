package app.collector;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.welvoria.ColetaActivity;
import com.welvoria.R;
import com.welvoria.SetorAreaActivity;

import k.p0_2;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object owner;

    public ItemClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Mode picks what owner is: 0 a SetorAreaActivity, 2 a SearchView; 1 and the default cast
        // it to k.L_2 and x0.p_2.
        switch (this.mode) {
            case 0:
                {
                    Log.d("mk002", "SetorAreaActivity onItemClick I");
                    // The four static lists are read by list position, so they must stay aligned
                    // with the rows shown.
                    String areaId = (String) SetorAreaActivity.areaIds.get(position);
                    String sectorId = (String) SetorAreaActivity.sectorIds.get(position);
                    // Rows whose area id is "-" open nothing.
                    if (areaId.equals("-")) {
                        return;
                    }
                    String areaName = ((TextView) view.findViewById(R.id.areaNameView)).getText().toString();
                    SetorAreaActivity activity = (SetorAreaActivity) owner;
                    Intent intent = new Intent(activity.getApplicationContext(), ColetaActivity.class);
                    intent.putExtra("IDINVENTORY", SetorAreaActivity.inventoryId);
                    // IDCHECKCOUNTING and SOURCEINVENTORY are always "0" when opened from here.
                    intent.putExtra("IDCHECKCOUNTING", "0");
                    intent.putExtra("IDOPTREADCODE", activity.readCodeOption);
                    intent.putExtra("idoptpallet", activity.palletOption);
                    intent.putExtra("employeecontrol", activity.employeeControl);
                    intent.putExtra("nome_area", areaName);
                    intent.putExtra("nome_inventario", activity.inventoryName);
                    intent.putExtra("IDAREA", areaId);
                    intent.putExtra("IDSECTOR", sectorId);
                    intent.putExtra("allowdataedit", activity.allowDataEdit);
                    intent.putExtra("idoptlistmode", activity.listMode);
                    intent.putExtra("SOURCEINVENTORY", "0");
                    // Marked "S" only when the area is both finalized and transmitted; either flag
                    // alone gives "N".
                    if (((String) SetorAreaActivity.finalizedFlags.get(position)).equals("S")
                            && ((String) SetorAreaActivity.transmittedFlags.get(position)).equals("S")) {
                        intent.putExtra("trasmitidofinalizado", "S");
                    } else {
                        intent.putExtra("trasmitidofinalizado", "N");
                    }
                    activity.startActivity(intent);
                    return;
                }
            case 1:
                {
                    k.L_2 dropdown = (k.L_2) this.owner;
                    // Selection is set first so the forwarded click sees the clicked row as
                    // selected; dismiss follows in every case.
                    dropdown.H.setSelection(position);
                    AdapterView spinner = dropdown.H;
                    if (spinner.getOnItemClickListener() != null) {
                        spinner.performItemClick(view, position, dropdown.E.getItemId(position));
                    }
                    dropdown.dismiss();
                    return;
                }
            case 2:
                ((SearchView) this.owner).p(position);
                return;
            default:
                {
                    x0.p_2 textView = (x0.p_2) this.owner;
                    Object selectedItem;
                    // A negative position means no row was clicked; the popup's selection is used
                    // only while it is showing.
                    if (position < 0) {
                        p0_2 listPopup = textView.f;
                        selectedItem = !listPopup.z.isShowing() ? null : listPopup.d_3.getSelectedItem();
                    } else {
                        selectedItem = textView.getAdapter().getItem(position);
                    }
                    x0.p_2.a(textView, selectedItem);
                    AdapterView.OnItemClickListener onItemClickListener = textView.getOnItemClickListener();
                    p0_2 listPopup = textView.f;
                    if (onItemClickListener != null) {
                        // Without a clicked row, report the popup list's current selection
                        if (view == null || position < 0) {
                            view = listPopup.z.isShowing() ? listPopup.d_3.getSelectedView() : null;
                            position = listPopup.z.isShowing() ? listPopup.d_3.getSelectedItemPosition() : -1;
                            // Long.MIN_VALUE and -1 match AdapterView's invalid row id and
                            // position for a hidden popup.
                            id = listPopup.z.isShowing() ? listPopup.d_3.getSelectedItemId() : Long.MIN_VALUE;
                        }
                        onItemClickListener.onItemClick(listPopup.d_3, view, position, id);
                    }
                    // The popup is dismissed even when no listener is registered.
                    listPopup.dismiss();
                    return;
                }
        }
    }
}
