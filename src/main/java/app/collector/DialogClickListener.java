/*
 * Acts on the positive button of a dialog holding a text field, using the entered text according
 * to mode. Mode 0 treats the text as an employee id on a ChecksActivity: it saves the id to
 * preferences and opens ColetaActivity with the check's settings as extras. Mode 1 writes the text
 * as the DESCRICAO of the selected coletadados row and reloads the ColetaActivity list. Any other
 * mode stores the text as the InventariosActivity employee name and builds an EmployeeLoginState
 * from the inventory's fields. In mode 0 and in other modes, empty text cancels the dialog
 * instead.
 */
package app.collector;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.welvoria.ChecksActivity;
import com.welvoria.ColetaActivity;
import com.welvoria.InventariosActivity;
import com.welvoria.R;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final int mode;
    /**
     * Expected to be a ChecksActivity in mode 0, an ItemListAdapter in mode 1 and an
     * InventariosActivity otherwise.
     */
    public final Object host;
    /**
     * Read only when the button is pressed, so it holds whatever the user typed by then.
     */
    public final EditText input;

    public DialogClickListener(Object host, EditText inputField, int mode)
    {
        this.mode = mode;
        this.host = host;
        input = inputField;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        String text;

        switch (mode)
        {
            case 0:
                text = input.getText().toString();
                ChecksActivity chk = (ChecksActivity) host;

                chk.searchQuery = text;

                if (!chk.searchQuery.equals(""))
                {
                    // The id is stored under "employeeid" in the private preferences file
                    // "MyPrefsFile3"; apply writes it to memory at once and to disk in the
                    // background.
                    SharedPreferences prefs = ((chk).getSharedPreferences("MyPrefsFile3", 0));

                    SharedPreferences.Editor e = prefs.edit();

                    e.putString("employeeid", chk.searchQuery);
                    e.apply();

                    Toast.makeText(((chk).getBaseContext()), ((chk).getString(R.string.header_novo_colaborador_lancar)),
                            Toast.LENGTH_LONG).show();

                    Intent toSubcoleta = new Intent((chk).getApplicationContext(), ColetaActivity.class);
                    toSubcoleta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Inventory, area and sector ids are sent as "0" and trasmitidofinalizado as
                    // "N"; the rest come from the check.
                    toSubcoleta.putExtra("IDINVENTORY", "0");
                    toSubcoleta.putExtra("IDCHECKCOUNTING", chk.checkId);
                    toSubcoleta.putExtra("IDOPTREADCODE", chk.idoptreadcode);
                    toSubcoleta.putExtra("allowdataedit", chk.allowdataedit);
                    toSubcoleta.putExtra("idoptlistmode", chk.idoptlistmode);
                    toSubcoleta.putExtra("idoptpallet", chk.idoptpallet);
                    toSubcoleta.putExtra("IDAREA", "0");
                    toSubcoleta.putExtra("trasmitidofinalizado", "N");
                    toSubcoleta.putExtra("nome_area", chk.nomeInventario);
                    toSubcoleta.putExtra("employeecontrol", chk.employeecontrol);
                    toSubcoleta.putExtra("IDSECTOR", "0");
                    toSubcoleta.putExtra("SOURCEINVENTORY", chk.sourceInventory);
                    toSubcoleta.putExtra("IDCHECKMODE", chk.idCheckMode);
                    (chk).startActivity(toSubcoleta);
                } else
                {
                    dialog.cancel();
                }
                return;

            case 1:
                ColetaActivity coleta = (ColetaActivity) ((ItemListAdapter) host).activity;

                String descricao = input.getText().toString();

                SQLiteDatabase db = ((coleta).dbHelper.getReadableDatabase());
                // The description is bound as a parameter, so quotes in it are stored as typed,
                // while the ROWID comes from selectedRowId.
                db.execSQL("UPDATE coletadados set DESCRICAO = ? WHERE ROWID=" + (coleta).selectedRowId + " ", new Object[]{descricao});
                db.close();

                Log.d("mk001 setdescricao", "ROWID=" + ((coleta).selectedRowId) + " idInventario:" + (coleta).inventoryId +
                        " idSetor:" + (coleta).sectorId + " idconferencia:" + (coleta).checkCountingId +
                        " v_opc_lerbase:" + (coleta).readCodeOption + " nomeArea:" + (coleta).areaName + " idArea:" + (coleta).areaId +
                        " v_trasmitidoFinalizado:" + (coleta).finalizedTransmitted + " v_opc_pallets:" + (coleta).palletOption +
                        " v_opc_lerbase:" + (coleta).readCodeOption);

                (coleta).reloadList();
                return;

            default:
                text = input.getText().toString();
                InventariosActivity inv = (InventariosActivity) host;

                inv.employeeName = text;

                if (!inv.employeeName.equals(""))
                {
                    // The EmployeeLoginState instance is not kept here; it receives the inventory
                    // id, reading options and names as arguments.
                    new EmployeeLoginState(inv, inv.employeeName, inv.inventoryId, inv.idoptreadcode, inv.allowdataedit,
                            inv.idoptlistmode, inv.idoptpallet, inv.nomeInventario, inv.employeecontrol);
                } else
                {
                    dialog.cancel();
                }
        }
    }
}
