/*
 * Shows one inventory's sectors and areas as a list built from the local SQLite database, with a
 * header row for each sector followed by that sector's areas, and lets the user act on them.
 * onCreate reads the inventory id and options from the launching Intent or, when absent, from
 * shared preferences, then creates the static parallel lists, adapter and database helper that
 * loadDataFromDatabase fills. onResume rebuilds the list, reloads the inventory's options, and
 * switches the divergence report, signature, reopen and send features on or off from its
 * custom-functions text. Menu and context-menu handlers read the parallel lists by row position
 * and pass inventory and area ids to helper state objects or to other activities. Most list state
 * is public static, so onCreate must run before anything that reads it.
 */
package com.welvoria;

import app.collector.compat.SqlBuilder;

import app.collector.AreaClickListener;
import app.collector.ItemClickListener;
import app.collector.SearchQueryListener;
import app.collector.DivergenceReportState;
import app.collector.ReopenAreaState;
import app.collector.BackgroundTintHelper;
import app.collector.CollectionSendState;
import app.collector.RemoteTask;
import app.collector.ItemListAdapter;
import app.collector.ItemLongClickListener;
import app.collector.CollectorDatabaseHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.material.snackbar.Snackbar;

public class SetorAreaActivity extends AppCompatActivity {

    public static ProgressDialog progressDialog;
    public static TextView emptyView;
    public static ItemListAdapter adapter;
    public static JSONObject resultJson;
    /**
     * SQL text appended as-is after the WHERE clause in loadDataFromDatabase. Empty means no extra
     * filtering. It is reset to empty in onCreate and again in onCreateOptionsMenu.
     */
    public static String searchFilter = "";
    /**
     * Bound as the single query parameter in every inventory query here. It is also passed to the
     * menu actions and to the started activities.
     */
    public static String inventoryId;
    /**
     * The eight lists from areaIds to quantitySums run parallel to adapter.items, so index i in
     * each describes list row i. Sector header rows hold placeholders: "-" for the area id and
     * name, "0" for the sector id, and "N" in the others. A ListView position therefore indexes
     * all of them directly.
     */
    public static ArrayList areaIds;
    public static ArrayList areaNames;
    public static ArrayList sectorIds;
    public static ArrayList finishedFlags;
    public static ArrayList transmittedFlags;
    public static ArrayList readingCounts;
    public static ArrayList distinctCodeCounts;
    public static ArrayList quantitySums;
    public static ListView listView;
    public static CollectorDatabaseHelper dbHelper;
    /**
     * The four feature flags are recomputed in onResume from the inventory's customFunctions text.
     * They decide which menu items stay visible and whether the list gets a context menu.
     */
    public boolean divergenceReportEnabled = false;
    public boolean signatureEnabled = false;
    public boolean reopenAreaEnabled = false;
    public boolean sendReportEnabled = false;
    public int itemPosition = 0;
    /**
     * Index into the parallel lists. onCreateContextMenu uses it to read the chosen row's
     * transmitted flag.
     */
    public int selectedPosition = 0;
    /**
     * Area id used by the context-menu actions. The value "-" marks a sector header row, because
     * header rows store "-" in areaIds.
     */
    public String selectedAreaId = "0";
    public String selectedQuantitySum = "0";
    public String selectedAreaRange = "0";
    public ArrayList<HashMap> areaList;
    /**
     * Loaded in onCreate from the EMPTY_AREA_DISABLED preference, defaulting to true when that key
     * is unset. In this class it is only logged.
     */
    public boolean emptyAreaAllowed = true;
    /**
     * Cleared, together with areaList, by reloadData before the remote task starts.
     */
    public ArrayList<HashMap> sectorList;
    public String message = "";
    public int success;
    public String inventoryName;
    public String optReadCode;
    public String optPallet;
    public String employeeControl;
    public String employeeId;
    public String showInternalId;
    public String allowDataEdit;
    public String optListMode;
    public JSONArray sectors = null;
    public JSONArray areas = null;
    public String customFunctions;
    /**
     * Expected item total taken from inventario.QTYITEMS. onResume compares it with the number of
     * local itensinventario rows.
     */
    public int qtyItems = 0;

    /**
     * Rebuilds the adapter and every parallel list from scratch while keeping the scroll position.
     * Rows come ordered by sector name, so a header is inserted each time the name changes. For
     * example, rows for sectors A, A, B give items [header A, area, area, header B, area] and
     * headerPositions [0, 3]. It needs listView, adapter, dbHelper and the lists that onCreate
     * creates.
     */
    public static void loadDataFromDatabase() {
        Log.d("mk001: ", "CarregarDadosDoBanco INICIO");
        // Saves the first visible row and its pixel offset below the list's top padding, so
        // setSelectionFromTop can restore the scroll after the adapter is reset. With no child
        // view, the offset is 0.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        View childAt = listView.getChildAt(0);
        int top = childAt == null ? 0 : childAt.getTop() - listView.getPaddingTop();
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        // The LEFT JOINs keep areas that have no finished record or no readings. For such areas
        // FINALIZADO, TRASMITIDO and sum(c.qtd) come back null, while both counts come back 0.
        // Grouping by the area columns yields one row per area and finished record.
        String str = " SELECT s.IDSETOR, s.NOMESETOR, a.IDAREA, a.RANGEAREA, f.FINALIZADO, f.TRASMITIDO, a.AREANAME, Count(c.ID), Count(distinct c.CODIGO), sum(c.qtd)" +
                "   FROM setor s" +
                "  JOIN area a on (a.IDSETOR = s.IDSETOR)" +
                "  LEFT JOIN areafinalizado f on (f.IDAREA = a.IDAREA)" +
                "  LEFT JOIN coletadados c on (c.IDAREA = a.IDAREA)" +
                "  WHERE s.IDINVENTARIO = ? " + searchFilter +
                " GROUP BY s.IDSETOR, s.NOMESETOR, a.IDAREA, a.RANGEAREA, f.FINALIZADO, f.TRASMITIDO, a.AREANAME" +
                "  ORDER BY s.NOMESETOR, s.IDSETOR, a.RANGEAREA   ";
        Log.d("mk002", str);
        Cursor rawQuery = readableDatabase.rawQuery(str, new String[]{String.valueOf(inventoryId)});
        // The loop is bounded by getCount rather than by cursor moves. An empty result therefore
        // goes straight to the closing branch.
        rawQuery.moveToFirst();
        areaIds.clear();
        areaNames.clear();
        sectorIds.clear();
        finishedFlags.clear();
        transmittedFlags.clear();
        readingCounts.clear();
        distinctCodeCounts.clear();
        quantitySums.clear();
        // Header positions and items are cleared together with the parallel lists, so all indices
        // start aligned again.
        adapter.headerPositions.clear();
        adapter.items.clear();
        // Holds the previous row's sector name. Starting empty means the first row with a
        // non-empty sector name opens a header.
        String str2 = "";
        int i = 0;
        while (true) {
            if (i < rawQuery.getCount()) {
                // A new sector name starts a header row
                if (!str2.equals(rawQuery.getString(1))) {
                    str2 = rawQuery.getString(1);
                    adapter.items.add(str2);
                    // A placeholder in every parallel list keeps each list the same length as
                    // adapter.items at the header index.
                    areaIds.add("-");
                    areaNames.add("-");
                    sectorIds.add("0");
                    finishedFlags.add("N");
                    transmittedFlags.add("N");
                    readingCounts.add("N");
                    distinctCodeCounts.add("N");
                    quantitySums.add("N");
                    ItemListAdapter itemListAdapter = adapter;
                    // The header was just appended, so its index is items.size() - 1.
                    itemListAdapter.headerPositions.add(itemListAdapter.items.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                // Null flags from the LEFT JOIN become "N", so later equals("S") checks can treat
                // them as not set.
                String string = rawQuery.getString(4);
                if (string == null) {
                    string = "N";
                }
                String string2 = rawQuery.getString(5);
                if (string2 == null) {
                    string2 = "N";
                }
                String string3 = rawQuery.getString(6);
                if (string3 == null) {
                    string3 = "";
                }
                // An area name stored as the literal text "null", in any letter case, is shown as
                // empty, the same as a real null.
                if (string3.toLowerCase().equals("null")) {
                    string3 = "";
                }
                finishedFlags.add(string);
                transmittedFlags.add(string2);
                areaNames.add(string3);
                // The visible text of an area row is its RANGEAREA value, column 3, not its name.
                adapter.items.add(rawQuery.getString(3));
                adapter.notifyDataSetChanged();
                areaIds.add(rawQuery.getString(2));
                sectorIds.add(rawQuery.getString(0));
                readingCounts.add(rawQuery.getString(7));
                distinctCodeCounts.add(rawQuery.getString(8));
                // SQL sum over an area with no readings is null, so "0" is stored in its place.
                String string4 = rawQuery.getString(9);
                if (string4 == null) {
                    string4 = "0";
                }
                quantitySums.add(string4);
                rawQuery.moveToNext();
                i++;
            } else {
                // Runs once, after the last row. It closes the cursor and database, reattaches the
                // adapter and restores the saved scroll position.
                rawQuery.close();
                listView.setAdapter(adapter);
                readableDatabase.close();
                adapter.notifyDataSetChanged();
                listView.setSelectionFromTop(firstVisiblePosition, top);
                // readingCounts has one entry per row including headers, so size 0 means the query
                // returned nothing.
                if (readingCounts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }
                Log.d("mk001: ", "CarregarDadosDoBanco FIM");
                break;
            }
        }
    }

    /**
     * Does nothing beyond a toast when no active network is connected. Otherwise it empties
     * sectorList and areaList, then starts a RemoteTask with this activity.
     */
    public final void reloadData() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            Toast.makeText(getBaseContext(), getString(R.string.nao_conectado), Toast.LENGTH_LONG).show();
            return;
        }
        this.sectorList.clear();
        this.areaList.clear();
        new RemoteTask(9, this).execute();
    }

    public void onClickreaload(View view) {
        reloadData();
    }

    /**
     * Uses selectedAreaId as it was when the context menu opened. Item ids not handled here go to
     * the superclass.
     */
    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.divergence_report) {
            new DivergenceReportState(SetorAreaActivity.this, SetorAreaActivity.inventoryId, this.selectedAreaId);
            return true;
        } else if (itemId == R.id.signature) {
            Intent intent = new Intent(getApplicationContext(), SignatureActivity.class);
            intent.putExtra("IDINVENTORY", inventoryId);
            intent.putExtra("nome_inventario", this.inventoryName);
            startActivity(intent);
            return true;
        } else if (itemId != R.id.reopen_area) {
            return super.onContextItemSelected(menuItem);
        } else {
            new ReopenAreaState(SetorAreaActivity.this, inventoryId, this.selectedAreaId);
            return true;
        }
    }

    /**
     * Setup order matters: views and extras come first, then the static lists, adapter and
     * database helper that onResume's loadDataFromDatabase relies on.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_main3);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        emptyView = (TextView) findViewById(R.id.empty_view);
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab_nova_area);
        if (floatingActionButton != null) {
            floatingActionButton.setOnClickListener(new AreaClickListener(this, 0));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // When the Intent carries IDINVENTORY, every option is saved to preferences. When it does
        // not, the last saved values are read back, and each one keeps the Intent's value as its
        // default.
        inventoryId = intent.getStringExtra("IDINVENTORY");
        this.inventoryName = intent.getStringExtra("nome_inventario");
        this.optReadCode = intent.getStringExtra("IDOPTREADCODE");
        this.optPallet = intent.getStringExtra("idoptpallet");
        this.employeeControl = intent.getStringExtra("employeecontrol");
        this.allowDataEdit = intent.getStringExtra("allowdataedit");
        this.optListMode = intent.getStringExtra("idoptlistmode");
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3", 0);
        if (inventoryId != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("IDINVENTORY", inventoryId);
            edit.putString("IDOPTREADCODE", this.optReadCode);
            edit.putString("employeecontrol", this.employeeControl);
            edit.putString("idoptpallet", this.optPallet);
            edit.putString("nome_inventario", this.inventoryName);
            edit.putString("allowdataedit", this.allowDataEdit);
            edit.putString("idoptlistmode", this.optListMode);
            edit.apply();
        } else {
            inventoryId = sharedPreferences.getString("IDINVENTORY", null);
            this.inventoryName = sharedPreferences.getString("nome_inventario", this.inventoryName);
            this.optReadCode = sharedPreferences.getString("IDOPTREADCODE", this.optReadCode);
            this.optPallet = sharedPreferences.getString("idoptpallet", this.optPallet);
            this.employeeControl = sharedPreferences.getString("employeecontrol", this.employeeControl);
            this.allowDataEdit = sharedPreferences.getString("allowdataedit", this.allowDataEdit);
            this.optListMode = sharedPreferences.getString("idoptlistmode", this.optListMode);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.inventoryName);
        }
        this.emptyAreaAllowed = sharedPreferences.getBoolean("EMPTY_AREA_DISABLED", true);
        this.employeeId = sharedPreferences.getString("employeeid", "");
        this.showInternalId = sharedPreferences.getString("S", "N");
        // Objects.requireNonNull throws if there is no action bar, so the subtitle is only set
        // when one exists.
        if (this.employeeControl.equals("S")) {
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setSubtitle(sharedPreferences.getString("employeename", ""));
        }
        // The stored value is passed through to setRequestedOrientation only when it is 0, 1, 4,
        // 8, 9 or 10. Any other value leaves the requested orientation unchanged. An unset
        // preference gives 1.
        int i = sharedPreferences.getInt("Orientation", 1);
        if (i != 0) {
            if (i != 1) {
                if (i == 4) {
                    setRequestedOrientation(4);
                } else if (i == 8) {
                    setRequestedOrientation(8);
                } else if (i == 9) {
                    setRequestedOrientation(9);
                } else if (i == 10) {
                    setRequestedOrientation(10);
                }
            } else {
                setRequestedOrientation(1);
            }
        } else {
            setRequestedOrientation(0);
        }
        listView = (ListView) findViewById(R.id.lv1);
        areaIds = new ArrayList();
        areaNames = new ArrayList();
        adapter = new ItemListAdapter(this);
        sectorIds = new ArrayList();
        finishedFlags = new ArrayList();
        transmittedFlags = new ArrayList();
        readingCounts = new ArrayList();
        distinctCodeCounts = new ArrayList();
        quantitySums = new ArrayList();
        this.sectorList = new ArrayList<>();
        this.areaList = new ArrayList<>();
        dbHelper = new CollectorDatabaseHelper(this);
        // Long-press and tap listeners are attached here. The context menu itself is registered
        // later, in onResume, and only when a feature needs it.
        listView.setOnItemLongClickListener(new ItemLongClickListener(this, 2));
        listView.setOnItemClickListener(new ItemClickListener(0, this));
        searchFilter = "";
    }

    /**
     * Header rows have selectedAreaId "-", so the divergence report and signature items are
     * removed for them. Reopen stays only when the feature is on and the row's transmitted flag is
     * "S".
     */
    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        if (view.getId() == R.id.lv1) {
            getMenuInflater().inflate(R.menu.context_menu2, contextMenu);
            if ((!this.divergenceReportEnabled || this.selectedAreaId.equals("-"))) {
                contextMenu.removeItem(R.id.divergence_report);
                Log.d("mk003", "removeItem divergence_report");
            }
            if (!this.signatureEnabled || this.selectedAreaId.equals("-")) {
                contextMenu.removeItem(R.id.signature);
                Log.d("mk003", "removeItem divergence_report");
            }
            if (!this.reopenAreaEnabled || !transmittedFlags.get(this.selectedPosition).equals("S")) {
                contextMenu.removeItem(R.id.reopen_area);
                Log.d("mk003", "removeItem reopen_area");
            }
        }
    }

    /**
     * Each rebuild of the menu clears the search filter and attaches a fresh query listener to the
     * search view. Disabled features have their items removed.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        searchFilter = "";
        Log.d("mk001", "Setor Area - onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.main2, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.SEARCH).getActionView();
        searchView.setOnQueryTextListener(new SearchQueryListener(searchView));
        if (!this.divergenceReportEnabled) {
            menu.removeItem(R.id.divergence_report);
            Log.d("mk001", "removeItem divergence_report");
        }
        if (!this.signatureEnabled) {
            menu.removeItem(R.id.signature);
            Log.d("mk001", "removeItem signature");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Closes the shared helper before the superclass tears the activity down.
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Every branch except baixar_tuduto falls through to the superclass call after acting.
     * baixar_tuduto returns true directly.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.traceability) {
            new BackgroundTintHelper(SetorAreaActivity.this, inventoryId);
        } else if (itemId == R.id.transmitir_finalizadas) {
            // Collects area ids that are finished ("S") but not yet transmitted. Header
            // placeholders have finished "N", so they are skipped. Example: finished [N,S,S,N]
            // with transmitted [N,S,N,N] selects only index 2.
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < finishedFlags.size(); i++) {
                if (!transmittedFlags.get(i).equals("S") && finishedFlags.get(i).equals("S")) {
                    arrayList.add(areaIds.get(i));
                }
            }
            if (arrayList.size() > 0) {
                // The first pending id becomes selectedAreaId and is passed on together with the
                // whole list.
                String str = (String) arrayList.get(0);
                this.selectedAreaId = str;
                new CollectionSendState(SetorAreaActivity.this, Boolean.FALSE, inventoryId, "0", str, "", arrayList, Boolean.FALSE, Boolean.TRUE, "");
            } else {
                Toast.makeText(this, "Nenhuma coleta de área para transmitir.", Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.consultar) {
            Intent intent = new Intent(getApplicationContext(), ConsultarActivity.class);
            intent.putExtra("IDINVENTORY", inventoryId);
            intent.putExtra("nome_inventario", this.inventoryName);
            intent.putExtra("idoptpallet", this.optPallet);
            intent.putExtra("nome_area", "-");
            intent.putExtra("IDAREA", "0");
            intent.putExtra("allowdataedit", this.allowDataEdit);
            intent.putExtra("idoptlistmode", this.optListMode);
            startActivity(intent);
        } else if (itemId == R.id.configuracoes) {
            Intent intent2 = new Intent(getApplicationContext(), ConfigActivity.class);
            intent2.putExtra("activity_origem", "setor_area");
            intent2.putExtra("nome_area", "-");
            intent2.putExtra("nome_inventario", this.inventoryName);
            intent2.putExtra("IDINVENTORY", inventoryId);
            intent2.putExtra("IDCHECKCOUNTING", "0");
            intent2.putExtra("IDOPTREADCODE", this.optReadCode);
            intent2.putExtra("idoptpallet", this.optPallet);
            intent2.putExtra("employeecontrol", this.employeeControl);
            intent2.putExtra("allowdataedit", this.allowDataEdit);
            intent2.putExtra("idoptlistmode", this.optListMode);
            startActivity(intent2);
        } else if (itemId == R.id.baixar_tuduto) {
            Intent intent3 = new Intent(getApplicationContext(), BaixarDescricoesActivity.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent3.putExtra("IDINVENTORY", inventoryId);
            intent3.putExtra("IDOPTREADCODE", this.optReadCode);
            intent3.putExtra("idoptpallet", this.optPallet);
            intent3.putExtra("employeecontrol", this.employeeControl);
            intent3.putExtra("nome_area", this.inventoryName);
            intent3.putExtra("allowdataedit", this.allowDataEdit);
            intent3.putExtra("idoptlistmode", this.optListMode);
            startActivity(intent3);
            return true;
        } else if (itemId == R.id.divergence_report) {
            // "0" is passed in place of an area id for the whole-inventory report, unlike the
            // per-area context-menu call.
            new DivergenceReportState(SetorAreaActivity.this, inventoryId, "0");
        } else if (itemId == R.id.signature) {
            Intent intent4 = new Intent(getApplicationContext(), SignatureActivity.class);
            intent4.putExtra("IDINVENTORY", inventoryId);
            intent4.putExtra("nome_inventario", this.inventoryName);
            startActivity(intent4);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Rebuilds the list first, then reloads the inventory's options, recomputes the feature flags
     * and checks the item count. If the inventory row is missing, the earlier option values and
     * flags stay as they were.
     */
    @Override
    public final void onResume() {
        super.onResume();
        loadDataFromDatabase();
        // ifnull turns a null CUSTOMFUNCTIONS into an empty string, so the feature checks below
        // get non-null text whenever the row exists.
        String str = "SELECT OPC_LERBASE, IDOPTPALLET, EMPLOYEECONTROL, ALLOWDATAEDIT, IDOPTLISTMODE, QTYITEMS, ifnull(CUSTOMFUNCTIONS,'') " +
                " FROM inventario WHERE IDINVENTARIO = ?";
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery(str, new String[]{String.valueOf(inventoryId)});
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToFirst();
            this.optReadCode = rawQuery.getString(0);
            this.optPallet = rawQuery.getString(1);
            this.employeeControl = rawQuery.getString(2);
            this.allowDataEdit = rawQuery.getString(3);
            this.optListMode = rawQuery.getString(4);
            this.qtyItems = rawQuery.getInt(5);
            this.customFunctions = rawQuery.getString(6);
        }
        rawQuery.close();
        readableDatabase.close();
        String str2 = this.customFunctions;
        // Each feature is matched case-insensitively by substring. For example,
        // "divergence_report;reopen_area" turns the divergence report and reopen on, and signature
        // and send off.
        if (str2 != null) {
            if (str2.toUpperCase().contains("DIVERGENCE_REPORT")) {
                this.divergenceReportEnabled = true;
            } else {
                this.divergenceReportEnabled = false;
            }
            if (this.customFunctions.toUpperCase().contains("INVENTORY_SIGNATURE")) {
                this.signatureEnabled = true;
            } else {
                this.signatureEnabled = false;
            }
            if (this.customFunctions.toUpperCase().contains("REOPEN_AREA")) {
                this.reopenAreaEnabled = true;
            } else {
                this.reopenAreaEnabled = false;
            }
            if (this.customFunctions.toUpperCase().contains("SEND_REPORT")) {
                this.sendReportEnabled = true;
            } else {
                this.sendReportEnabled = false;
            }
        }
        Log.d("mk003", "divergence_report:" + this.divergenceReportEnabled + " reopen_area:" + this.reopenAreaEnabled + " send_report:" + this.sendReportEnabled);
        String str3 = inventoryId;
        int i = this.qtyItems;
        String countQuery = " SELECT COUNT(*) FROM itensinventario p WHERE p.idInventario = ? ";
        SQLiteDatabase readableDatabase2 = dbHelper.getReadableDatabase();
        // Counts local itensinventario rows for this inventory, to compare with the expected
        // QTYITEMS total.
        long longForQuery = DatabaseUtils.longForQuery(readableDatabase2, countQuery, new String[]{String.valueOf(str3)});
        readableDatabase2.close();
        // Local item count differs from the inventory's expected total
        if (longForQuery != ((long) i)) {
            // The snackbar stays for 8000 ms and offers an update action handled by
            // AreaClickListener.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.lv1), getString(R.string.msgAbandonar), 8000);
            snackbar.setAction(getString(R.string.btAtualizar), new AreaClickListener(this, 1));
            snackbar.show();
        }
        Log.d("mk003", "db_count:" + longForQuery + " p_qtyitems:" + i);
        // The list gets a context menu only when at least one of its three possible items can
        // appear.
        if (this.divergenceReportEnabled || this.reopenAreaEnabled || this.signatureEnabled) {
            registerForContextMenu(listView);
        }
        Log.d("mk007", " onResume permitidoEnvirColetaVazia:" + this.emptyAreaAllowed);
    }
}
