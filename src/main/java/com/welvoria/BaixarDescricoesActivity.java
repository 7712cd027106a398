/*
 * Shows the settings of one counting, and how many of its items are stored on the device, and lets
 * the user rebuild that item list. onCreate reads the ids and option codes from the launching
 * Intent. It then picks the local table and SQL condition that hold the items, fills the option
 * labels through showReadOptions and fills the count label through updateLocalCount.
 * OnCliquedownload has two paths. It either copies items already stored for a source inventory
 * into the check with startDownload, or, when a network is active, deletes the current items and
 * passes the current and saved settings to InventoryLoader. The text views and counters are
 * static, so the static helpers can update whatever views the latest onCreate assigned.
 */
package com.welvoria;

import app.collector.CollectorDatabaseHelper;
import app.collector.InventoryLoader;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class BaixarDescricoesActivity extends AppCompatActivity {
    /**
     * itemsTable and itemsWhere are pasted into SQL text as they are, so itemsWhere must already
     * be a complete, escaped condition such as IDCONFERENCIA = '12'. The saved fields keep the
     * settings from before OnCliquedownload points the screen at the source inventory.
     */
    public String inventoryId, allowDataEdit, checkId, sourceInventoryId, savedInventoryId, savedAllowDataEdit,
            savedCheckId, itemsTable, itemsWhere, areaName;
    public String readCodeOption, palletOption, listMode, employeeControl;
    public String savedReadCode, savedListMode, savedEmployeeControl, savedPallet;
    /**
     * These views are static so the static helpers can write to them without an activity
     * reference. They stay null until onCreate assigns them, which is why every helper checks for
     * null before using them.
     */
    public static android.widget.TextView opcLerbaseTextView;
    public static android.widget.TextView opcPalletsTextView;
    public static android.widget.TextView opcEmployeeControlTextView;
    public static android.widget.TextView opcListModeTextView;
    public static android.widget.TextView opcEditDescTextView;
    public static android.widget.TextView countTextView;
    /**
     * Highest ORDEM among the selected items, or 0 when there are none. It is set by
     * updateLocalCount and reset to 0 by deleteItems, together with localCount.
     */
    public static int maxOrder = 0;
    public static int localCount = 0;
    public static int pendingCount = 0;

    /**
     * Runs one aggregate query over the selected rows and keeps the count and the highest ORDEM in
     * the static counters. It also writes the count into the label when the label exists.
     */
    public static void updateLocalCount(android.content.Context context, String itemsTable, String itemsWhere) {
        CollectorDatabaseHelper db = new CollectorDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getReadableDatabase();
        String sql = "SELECT count(*), max(ORDEM) FROM " +
                itemsTable +
                " WHERE " +
                itemsWhere;
        Log.d("mk001", "tabela:" + itemsTable);
        Cursor cur = sqliteDb.rawQuery(sql, null);
        // An aggregate without GROUP BY yields one row even when nothing matches, so this branch
        // is the usual one. The else branch only covers a cursor with no rows at all.
        if (cur.moveToFirst()) {
            int qty = cur.getInt(0);
            // max(ORDEM) is null when no row matches, so both counters reset to 0. For example, an
            // empty check gives count 0 and a null max, which leaves localCount 0 and maxOrder 0.
            if (cur.isNull(1)) {
                localCount = 0;
                maxOrder = 0;
            } else {
                localCount = cur.getInt(0);
                maxOrder = cur.getInt(1);
            }
            Log.d("mk001", "local_count:" + String.valueOf(localCount));
            if (countTextView != null) {
                // The label uses qty from column 0, inserted into the resource's format
                // placeholder. For example, 25 matching rows put "25" into that text.
                String msg = String.format(context.getString(R.string.tctl_localitems), String.valueOf(qty));
                countTextView.setText(msg);
            }
        } else {
            if (countTextView != null) {
                String msg = String.format(context.getString(R.string.tctl_localitems), "0");
                countTextView.setText(msg);
            }
        }
        // The cursor is closed before the helper, so no cursor is left on a closed database.
        cur.close();
        db.close();
    }

    /**
     * Removes every row of tabela that matches itemsWhere, passed raw with no bind arguments. The
     * generic list's "1 = 1" therefore empties the whole table. The counters are zeroed so they
     * match the emptied selection without a new query.
     */
    public static void deleteItems(android.content.Context context, String tabela, String itemsWhere) {
        CollectorDatabaseHelper db = new CollectorDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getReadableDatabase();
        sqliteDb.delete(tabela, itemsWhere, null);
        localCount = 0;
        maxOrder = 0;
        db.close();
        Log.d("mk001", "db_del.delete -> " + tabela + " where:" + itemsWhere);
    }

    /**
     * Rebuilds a check's local items from rows already stored for an inventory, with no network.
     * The delete uses the caller's itemsTable and itemsWhere, but the insert always writes to
     * itensconferencia. Callers therefore pass the check's own table and condition, so the copy
     * replaces the old rows instead of adding to them.
     */
    public static void startDownload(android.content.Context context, String p_idConferencia,
            String p_idInventario,
            boolean showAlert, String itemsTable, String itemsWhere) {

        deleteItems(context, itemsTable, itemsWhere);
        // --- Download de itens locais
        CollectorDatabaseHelper db = new CollectorDatabaseHelper(context);
        SQLiteDatabase sqliteDb = db.getWritableDatabase();
        // INSERT ... SELECT copies every itensinventario row of the inventory in one statement and
        // stamps each with the check id. Both ids go through sqlEscapeString and become quoted
        // literals, so 7 becomes '7'.
        sqliteDb.execSQL("insert into itensconferencia( CODIGO, " +
                "IDCONFERENCIA, " +
                "DESCRICAO, " +
                "INFO1, " +
                "INFO2, " +
                "REQDATA, " +
                "ORDEM) " +
                " select CODIGO, " +
                DatabaseUtils.sqlEscapeString(String.valueOf(p_idConferencia)) +
                ", DESCRICAO, " +
                "INFO1, " +
                "INFO2, " +
                "REQDATA, ORDEM from itensinventario where idinventario = " +
                DatabaseUtils.sqlEscapeString(String.valueOf(p_idInventario)) +
                " ");
        // The inventory's description is read only to build the toast text.
        Cursor cursor = sqliteDb.rawQuery(" SELECT descricao FROM inventario p WHERE p.IDINVENTARIO = " +
                DatabaseUtils.sqlEscapeString(String.valueOf(p_idInventario)) +
                " ", null);
        String txtTitulo = context.getString(R.string.tctl_dowloadlocalitems);
        // With no matching inventory row, the title stays the bare resource text. Otherwise the
        // description is appended in double quotes, followed by a period.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            txtTitulo = txtTitulo +
                    " \"" +
                    cursor.getString(0) +
                    "\".";
        }
        cursor.close();
        // The database is closed before its helper. Nothing after this line uses sqliteDb.
        sqliteDb.close(); // Fechar

        db.close(); // Fechar

        // Mostrar mensagem
        if (showAlert) {
            // A false showAlert lets a caller refresh the items without showing a message.
            Toast.makeText(context, txtTitulo, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns the option codes into resource texts on the static labels. Null codes first get
     * defaults ("N", "1", "1", "0", "N"), so the equals checks below never run on null. Any code
     * not listed falls back to the last choice of its chain.
     */
    public static void showReadOptions(android.content.Context context,
            String p_opc_lerbase,
            String p_opc_pallets,
            String p_employeecontrol,
            String p_opc_editdesc,
            String p_opc_listmode) {

        Log.d("mk001", "informarConfiguracoes p_opc_lerbase:" + p_opc_lerbase +
                " p_opc_editdesc:" + p_opc_editdesc +
                " p_opc_listmode:" + p_opc_listmode);

        if (p_opc_editdesc == null)
            p_opc_editdesc = "N";
        if (p_opc_listmode == null)
            p_opc_listmode = "1";
        if (p_opc_pallets == null)
            p_opc_pallets = "1";
        if (p_opc_lerbase == null)
            p_opc_lerbase = "0";
        if (p_employeecontrol == null)
            p_employeecontrol = "N";

        // --- opc_pallets
        String opcPallets = context.getString(R.string.str_askpallets_none);
        // "2" shows low and "3" shows high. Any other value shows the none text, including the
        // default "1" or an unknown "5".
        if (p_opc_pallets.equals("2"))
            opcPallets = context.getString(R.string.str_askpallets_low);
        else if (p_opc_pallets.equals("3"))
            opcPallets = context.getString(R.string.str_askpallets_high);
        if (opcPalletsTextView != null) {
            opcPalletsTextView.setText(opcPallets);
        }

        // --- opc_lerbase
        String opcLerBase = context.getString(R.string.str_opcler_none);
        // "1" shows both and "2" shows receipt. Any other value, including the default "0", shows
        // the none text.
        if (p_opc_lerbase.equals("1"))
            opcLerBase = context.getString(R.string.str_opcler_both);
        else if (p_opc_lerbase.equals("2"))
            opcLerBase = context.getString(R.string.str_opcler_receipt);
        if (opcLerbaseTextView != null) {
            opcLerbaseTextView.setText(opcLerBase);
        }

        // --- opc_EmployeeControl
        if (p_employeecontrol.equals("S")) {
            // Only an exact "S" shows yes; "N", a lowercase "s" or any other value shows no.
            if (opcEmployeeControlTextView != null) {
                opcEmployeeControlTextView.setText(context.getString(R.string.str_employeecontrolyes));
            }
        } else {
            if (opcEmployeeControlTextView != null) {
                opcEmployeeControlTextView.setText(context.getString(R.string.str_employeecontrolno));
            }
        }

        // --- opc_listmode
        if (opcListModeTextView != null) {
            // "3" shows standard and "2" shows none. Every other value, including the default "1",
            // shows the stock text.
            if (p_opc_listmode.equals("3")) {
                opcListModeTextView.setText(context.getString(R.string.str_opcliststandard));
            } else if (p_opc_listmode.equals("2")) {
                opcListModeTextView.setText(context.getString(R.string.str_opclistnone));
            } else {
                opcListModeTextView.setText(context.getString(R.string.str_opcliststock));
            }
        }

        // --- opc_editdesc
        if (opcEditDescTextView != null) {
            // The check is case-sensitive, so only "S" counts as yes.
            if (p_opc_editdesc.equals("S"))
                opcEditDescTextView.setText(context.getString(R.string.str_editdesc_yes));
            else
                opcEditDescTextView.setText(context.getString(R.string.str_editdesc_no));
        }

    }

    /**
     * A source inventory id other than "0" means the check is built from that inventory. Its items
     * are copied locally if already present; otherwise they are fetched over the network. With
     * "0", the list itself is fetched over the network.
     */
    public void OnCliquedownload(View v) {

        // A missing SOURCEINVENTORY extra is treated the same as "0".
        if (sourceInventoryId == null)
            sourceInventoryId = "0";
        if (!sourceInventoryId.equals("0")) {

            String lv_idInventario = sourceInventoryId;
            CollectorDatabaseHelper db = new CollectorDatabaseHelper(this);
            SQLiteDatabase sqliteDb2 = db.getReadableDatabase();
            // Counting the source inventory's stored rows decides between a local copy and a
            // network download.
            long itemsTotal = DatabaseUtils.longForQuery(sqliteDb2,
                    " SELECT count(*) FROM itensinventario p WHERE p.IDINVENTARIO = "
                            + DatabaseUtils.sqlEscapeString(lv_idInventario) + " ",
                    null);
            sqliteDb2.close(); // Fechar

            // startDownload zeroes the counters through deleteItems, so updateLocalCount runs
            // right after to show the new total.
            if (itemsTotal > 0) {
                // --- Ja tem dados, somente fazer download local
                startDownload(getBaseContext(), checkId, lv_idInventario, true, itemsTable, itemsWhere);
                updateLocalCount(getBaseContext(), itemsTable, itemsWhere);

            } else {
                // --- Faz download via http
                // Verificar conexao
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Connectivity is checked before anything is deleted. Offline, a tap only shows
                // the toast and leaves the local items untouched.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    // --- Apaga itens
                    deleteItems(this, itemsTable, itemsWhere);
                    // The current settings are copied into the saved fields before the fields
                    // below are repointed. InventoryLoader receives both sets.
                    savedInventoryId = inventoryId;
                    savedCheckId = checkId;
                    savedReadCode = readCodeOption;
                    savedPallet = palletOption;
                    savedEmployeeControl = employeeControl;
                    savedAllowDataEdit = allowDataEdit;
                    savedListMode = listMode;

                    // From here on the activity refers to the source inventory with checkId "0".
                    // Later calls that use itemsTable and itemsWhere act on that inventory's
                    // itensinventario rows, not on the check's rows.
                    inventoryId = sourceInventoryId;
                    checkId = "0";
                    itemsTable = "itensinventario";
                    itemsWhere = "IDINVENTARIO = " + DatabaseUtils.sqlEscapeString(String.valueOf(inventoryId));
                    Log.d("mk001", "LoadAllProducts");
                    // The loader is built with this activity and is not kept in a field.
                    new InventoryLoader(
                            this,
                            inventoryId,
                            checkId,
                            sourceInventoryId,
                            readCodeOption,
                            palletOption,
                            employeeControl,
                            allowDataEdit,
                            listMode,
                            savedInventoryId,
                            savedCheckId,
                            savedReadCode,
                            savedPallet,
                            savedEmployeeControl,
                            savedAllowDataEdit,
                            savedListMode
                    );
                } else {
                    // display error
                    Toast.makeText(getBaseContext(), getString(R.string.tctl_sendinginterneterror),
                            Toast.LENGTH_LONG).show();
                }
            }
            // sqliteDb2 was already closed above; this releases the helper on every branch of the
            // source-inventory path.
            db.close(); // Fechar
        } else {
            // --- Lista de itens esta vindo da web
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // Apaga itens existentes
                deleteItems(this, itemsTable, itemsWhere);
                // --- Faz download via http
                Log.d("mk001", "LoadAllProducts");
                // This path does not fill the saved fields. They carry whatever an earlier
                // repointing stored, or null if none happened.
                new InventoryLoader(
                        this,
                        inventoryId,
                        checkId,
                        sourceInventoryId,
                        readCodeOption,
                        palletOption,
                        employeeControl,
                        allowDataEdit,
                        listMode,
                        savedInventoryId,
                        savedCheckId,
                        savedReadCode,
                        savedPallet,
                        savedEmployeeControl,
                        savedAllowDataEdit,
                        savedListMode
                );
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.tctl_sendinginterneterror), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The static labels are assigned before showReadOptions and updateLocalCount run, so both
     * helpers find them and fill them on first display.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_downaskcountingconfig);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_conferencedown));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        android.content.Intent intent = getIntent();
        // inventoryId and checkId are later compared with equals without a null check. The
        // launching Intent must supply both, using "0" for an id that is not set.
        inventoryId = intent.getStringExtra("IDINVENTORY");
        checkId = intent.getStringExtra("IDCHECKCOUNTING");
        readCodeOption = intent.getStringExtra("IDOPTREADCODE");
        listMode = intent.getStringExtra("idoptlistmode");
        allowDataEdit = intent.getStringExtra("allowdataedit");
        palletOption = intent.getStringExtra("idoptpallet");
        employeeControl = intent.getStringExtra("employeecontrol");
        areaName = intent.getStringExtra("nome_area");
        sourceInventoryId = intent.getStringExtra("SOURCEINVENTORY");
        opcPalletsTextView = (android.widget.TextView) findViewById(2131231414);
        opcLerbaseTextView = (android.widget.TextView) findViewById(2131231415);
        opcEmployeeControlTextView = (android.widget.TextView) findViewById(R.id.opc_EmployeeControl);
        opcListModeTextView = (android.widget.TextView) findViewById(R.id.opc_listmode);
        opcEditDescTextView = (android.widget.TextView) findViewById(R.id.opc_editdesc);
        countTextView = (android.widget.TextView) findViewById(R.id.labelCount);
        // --- Definir nome
        String tmp_inventario = inventoryId;
        String tmp_conferencia = checkId;
        String tmp_nome_area = this.areaName;
        android.util.Log.d("mk001 SetConfigOptions",
                " p_idInventario:" + tmp_inventario +
                        " p_idconferencia:" + tmp_conferencia +
                        " p_nomeArea:" + tmp_nome_area +
                        " p_nomeInventario:" + tmp_nome_area +
                        " p_opc_lerbase:" + readCodeOption +
                        " p_opc_pallets:" + palletOption +
                        " p_employeecontrol:" + employeeControl);
        android.widget.TextView labelNomeArea = (android.widget.TextView) findViewById(R.id.labelNomeArea);
        android.widget.TextView labelTitulo1 = (android.widget.TextView) findViewById(2131231423);
        android.widget.TextView labelTitulo2 = (android.widget.TextView) findViewById(2131231422);
        android.widget.TextView labelTitulo3 = (android.widget.TextView) findViewById(2131231421);
        android.widget.TextView labelTitulo4 = (android.widget.TextView) findViewById(2131231419);

        // There are three cases: an inventory, a check, or neither. In the third case the options
        // come from shared preferences and the employee-control row is hidden.
        if (!tmp_inventario.equals("0")) {
            labelNomeArea.setText(tmp_nome_area);
            labelTitulo1.setVisibility(android.view.View.VISIBLE);
            opcPalletsTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo2.setVisibility(android.view.View.VISIBLE);
            opcEmployeeControlTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo3.setVisibility(android.view.View.VISIBLE);
            opcListModeTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo4.setVisibility(android.view.View.VISIBLE);
            opcEditDescTextView.setVisibility(android.view.View.VISIBLE);
        } else if (!tmp_conferencia.equals("0")) {
            labelNomeArea.setText(tmp_nome_area);
            labelTitulo1.setVisibility(android.view.View.VISIBLE);
            opcPalletsTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo2.setVisibility(android.view.View.VISIBLE);
            opcEmployeeControlTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo3.setVisibility(android.view.View.VISIBLE);
            opcListModeTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo4.setVisibility(android.view.View.VISIBLE);
            opcEditDescTextView.setVisibility(android.view.View.VISIBLE);
        } else {
            SharedPreferences prefs_custom =
                    getSharedPreferences("MyPrefsFile3", android.content.Context.MODE_PRIVATE);
            // These defaults match the ones showReadOptions applies to null codes. employeeControl
            // is not read here and keeps its Intent value.
            palletOption = prefs_custom.getString("opc_pallet_ca", "1");
            readCodeOption = prefs_custom.getString("opc_lerbase_ca", "0");
            allowDataEdit = prefs_custom.getString("allowdataedit_ca", "N");
            listMode = prefs_custom.getString("idoptlistmode_ca", "1");
            // Mostrar opcoes
            labelTitulo1.setVisibility(android.view.View.VISIBLE);
            opcPalletsTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo2.setVisibility(android.view.View.GONE);
            opcEmployeeControlTextView.setVisibility(android.view.View.GONE);
            labelTitulo3.setVisibility(android.view.View.VISIBLE);
            opcListModeTextView.setVisibility(android.view.View.VISIBLE);
            labelTitulo4.setVisibility(android.view.View.VISIBLE);
            opcEditDescTextView.setVisibility(android.view.View.VISIBLE);

            labelNomeArea.setText(getString(R.string.tctl_listcapture));
        }

        // --- Detalhe das opcoes
        showReadOptions(getBaseContext(), readCodeOption, palletOption, employeeControl, allowDataEdit, listMode);

        // --- Itens locais
        if (!inventoryId.equals("0")) {
            // The inventory id takes precedence over the check id, as in the label branches above.
            // When neither is set, every row of itens is selected through "1 = 1".
            itemsTable = "itensinventario";
            itemsWhere = "IDINVENTARIO = " + DatabaseUtils.sqlEscapeString(inventoryId);
        } else if (!checkId.equals("0")) {
            itemsTable = "itensconferencia";
            itemsWhere = "IDCONFERENCIA = " + DatabaseUtils.sqlEscapeString(checkId);
        } else {
            itemsTable = "itens";
            itemsWhere = "1 = 1";
        }
        // The count label can only be filled once the table and condition are known.
        updateLocalCount(getBaseContext(), itemsTable, itemsWhere);

        // Orientacao da tela
        SharedPreferences prefs =
                getSharedPreferences("MyPrefsFile3", android.content.Context.MODE_PRIVATE);
        // The stored value is applied only when it equals one of the six constants below, with
        // portrait as the default. Any other stored value leaves the system orientation unchanged.
        int orientation = prefs.getInt("Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            default:
                break;
        }

        Log.d("mk001",
                "BaixarDescricoesActivity -> v_idInventario:" +
                        inventoryId +
                        " v_idconferencia:" +
                        checkId +
                        " v_sourceinventory:" +
                        sourceInventoryId +
                        " v_opc_pallets:" +
                        palletOption +
                        " v_opc_lerbase:" +
                        readCodeOption);
        // A non-empty fixedlogo hides both the logo and the top label. When it is empty, both are
        // shown and links in the logo text become clickable.
        String fixedLogo = prefs.getString("fixedlogo", "");
        android.widget.TextView textViewLogomarca = (android.widget.TextView) findViewById(R.id.lbl_logomarca);
        android.widget.TextView textViewtopo1 = (android.widget.TextView) findViewById(R.id.lbl_topo1);
        if (textViewLogomarca != null) {
            if (fixedLogo.length() > 0) {
                textViewLogomarca.setVisibility(android.view.View.GONE);
            } else {
                textViewLogomarca.setVisibility(android.view.View.VISIBLE);

                textViewLogomarca.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (textViewtopo1 != null) {
            if (fixedLogo.length() > 0) {
                textViewtopo1.setVisibility(android.view.View.GONE);
            } else {
                textViewtopo1.setVisibility(android.view.View.VISIBLE);
            }
        }

    }

    /**
     * This only shows the pallet hint; no setting changes.
     */
    public void onPalletsClicked(View v) {
        Toast.makeText(getBaseContext(), getString(R.string.tctl_askpalletlabel), Toast.LENGTH_LONG).show();
    }

}
