/*
 * Handles taps on ColetaActivity controls by a mode code, mostly switching which numeric field the
 * on-screen keypad edits. The activity's inputMode records that field: 1 for quantity, 2 for
 * pallets, 3 for boxes and 4 for layers. Mode 1 reads inputMode back so it closes the keypad on
 * the same field that opened it. Mode 5 toasts the reading mode, and any unlisted mode opens
 * BaixarDescricoesActivity with the collection context as extras.
 */
package app.collector;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welvoria.BaixarDescricoesActivity;
import com.welvoria.ColetaActivity;
import com.welvoria.R;

public final class ColetaClickListener implements View.OnClickListener
{
    public final int mode;
    public final ColetaActivity activity;

    public ColetaClickListener(ColetaActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        switch (mode)
        {
            default:
                Intent subcoleta = new Intent((activity).getApplicationContext(), BaixarDescricoesActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                // BaixarDescricoesActivity in the task instead of stacking another copy.
                subcoleta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                subcoleta.putExtra("IDINVENTORY", "0");
                subcoleta.putExtra("IDCHECKCOUNTING", (activity).checkCountingId);
                // This second IDINVENTORY put replaces the "0" set just above, so the extra
                // carries inventoryId.
                subcoleta.putExtra("IDINVENTORY", (activity).inventoryId);
                subcoleta.putExtra("IDOPTREADCODE", (activity).readCodeOption);
                subcoleta.putExtra("idoptlistmode", (activity).listMode);
                subcoleta.putExtra("allowdataedit", (activity).allowDataEdit);
                subcoleta.putExtra("idoptpallet", (activity).palletOption);
                subcoleta.putExtra("employeecontrol", (activity).employeeControl);
                subcoleta.putExtra("nome_area", (activity).areaName);
                subcoleta.putExtra("nome_inventario", (activity).inventoryName);
                subcoleta.putExtra("SOURCEINVENTORY", (activity).sourceInventory);
                (activity).startActivity(subcoleta);
                break;
            case 0:
                (activity).inputMode = 1;
                (activity).showKeypadFor(true, (activity).quantityEdit);
                break;
            case 1:
                // inputMode 1 and any value not listed fall through to closing the quantity
                // keypad.
                if ((activity).inputMode == 4) {
                    (activity).showKeypadFor(false, (activity).layersEdit);
                } else if ((activity).inputMode == 3) {
                    (activity).showKeypadFor(false, (activity).boxesEdit);
                } else if ((activity).inputMode == 2) {
                    (activity).showKeypadFor(false, (activity).palletsEdit);
                } else {
                    (activity).showKeypadFor(false, (activity).quantityEdit);
                }
                break;
            case 2:
                // While keypadHidden, this resets inputMode to 1 and reopens the quantity keypad.
                // Otherwise it closes it.
                if ((activity).keypadHidden) {
                    (activity).inputMode = 1;
                    (activity).showKeypadFor(true, (activity).quantityEdit);
                    // The keypad still opens when quantity editing is not permitted; the long
                    // toast only warns about it.
                    if (!(activity).permitidoEditarQTD) {
                        Toast.makeText(((activity).getBaseContext()), ((activity).getString(R.string.edicao_quantidade_sem_permissao)), Toast.LENGTH_LONG).show();
                    }
                } else {
                    (activity).showKeypadFor(false, (activity).quantityEdit);
                }
                break;
            case 3:
                (activity).inputMode = 4;
                (activity).showKeypadFor(true, (activity).layersEdit);
                break;
            case 4:
                (activity).inputMode = 3;
                (activity).showKeypadFor(true, (activity).boxesEdit);
                break;
            case 5:
                // Integer.parseInt throws NumberFormatException for null or non-numeric text,
                // leaving alvo 0 and the modo_leitura_json0 message.
                int alvo = 0;
                try {
                    alvo = Integer.parseInt((activity).readCodeOption);
                } catch (NumberFormatException nfe) {
                }

                String toastText0;
                if (alvo == 1) {
                    toastText0 = ((activity).getString(R.string.modo_leitura_json1));
                } else if (alvo == 2) {
                    toastText0 = ((activity).getString(R.string.modo_leitura_json2));
                } else {
                    toastText0 = ((activity).getString(R.string.modo_leitura_json0));
                }
                // An empty fixedLogo adds the modo_leitura_json_logo line to the toast.
                if ((activity).fixedLogo.length() < 1) {
                    toastText0 = toastText0 + "\n" + ((activity).getString(R.string.modo_leitura_json_logo));
                }
                Toast.makeText(((activity).getBaseContext()), toastText0, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                (activity).inputMode = 2;
                (activity).showKeypadFor(true, (activity).palletsEdit);
                break;
        }
    }
}
