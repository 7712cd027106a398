/*
 * Lists the checks stored in the local conferencia table and opens the account and operator
 * screens. onCreate applies the stored orientation and branding, prepares the list view and loads
 * rows through loadChecksFromDb. That method may narrow the query with the static searchFilter,
 * turns each row into a map and feeds ItemListAdapter. onResume clears the filter and reloads, so
 * a filter set through the search listener lasts only until the screen resumes.
 * reloadChecksFromServer clears the list and starts RemoteTask when a network is active.
 * updateEmptyState picks which hints replace an empty list, depending on whether the empty result
 * came from the database or the server.
 */
package com.welvoria;

import app.collector.ClickHandler;
import app.collector.DescriptionSearchListener;
import app.collector.RemoteTask;
import app.collector.ItemListAdapter;
import app.collector.CollectorDatabaseHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChecksActivity extends AppCompatActivity {
    public CollectorDatabaseHelper dbHelper;
    public android.widget.ListView listView;
    public Button BTtctl_register;
    public ItemListAdapter adapter;
    /**
     * Holds one map per row; the same map objects are added to adapter.items.
     */
    public ArrayList<HashMap> checkList; // lista de dados
    public String checkId, idoptreadcode, employeeId, allowdataedit, idoptlistmode, idoptpallet,
            employeecontrol, sourceInventory, idCheckMode;
    public int v_order = 0;
    public String searchQuery = "";
    public int idaccount;
    public ProgressDialog progressDialog;
    public String nomeInventario = "";
    public android.widget.TextView tctl_search;
    public android.widget.TextView tctl_register;
    public android.widget.TextView tctl_asp_app;
    public android.widget.TextView tctl_nocounting;
    public android.widget.TextView logomarca;
    public String logomarcafixa = "";
    public static JSONObject resultJson;
    public JSONArray checks = null;
    /**
     * Raw SQL placed between FROM and ORDER BY. It must be empty or a full WHERE clause ending in
     * a space, such as WHERE c.DESCRICAO LIKE '%a%' followed by a space. onResume resets it to
     * empty.
     */
    public static String searchFilter = "";
    public int success;
    public String message = "";

    /**
     * A stored account id above 0 opens the account status screen. With 0, the default when none
     * is stored, the registration screen opens.
     */
    public void OnCliqueRegister(View v) {
        SharedPreferences prefs_custom =
                getSharedPreferences("MyPrefsFile3", android.content.Context.MODE_PRIVATE);
        int vidaccount = prefs_custom.getInt("idaccount", 0);
        if (vidaccount > 0) {
            android.content.Intent intent = new Intent(getApplicationContext(), MyAccountStatus.class);
            startActivity(intent);
        } else {
            android.content.Intent intent = new Intent(getApplicationContext(), RegisterMyAccount.class);
            startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventoryselection);

        BTtctl_register = (Button) findViewById(2131230831);

        // --- Inclui toolbar como actionbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // --- Botao flutuante
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(new ClickHandler(0, this));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // --- Preferências
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile3", android.content.Context.MODE_PRIVATE);

        // --- Orientação da tela
        int orientation = prefs.getInt("Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // idaccount is read only here. updateEmptyState later uses it to decide whether to offer
        // registration.
        idaccount = prefs.getInt("idaccount", 0);

        // A stored value outside the six listed constants leaves the system orientation unchanged.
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
        this.tctl_search = (android.widget.TextView) findViewById(R.id.tctl_search);
        this.tctl_register = (android.widget.TextView) findViewById(R.id.tctl_register);
        this.tctl_asp_app = (android.widget.TextView) findViewById(R.id.tctl_asp_app);
        logomarcafixa = prefs.getString("fixedlogo", "");
        this.logomarca = (android.widget.TextView) findViewById(R.id.lbl_logomarca);
        android.widget.TextView tctl_topo1 = (android.widget.TextView) findViewById(R.id.lbl_topo1);
        // --- Logo branca
        if (logomarca != null) {
            // With a fixed logo, the logo and the app text are also emptied. tctl_asp_app is used
            // here without its own null check.
            if (logomarcafixa.length() > 0) {
                logomarca.setVisibility(android.view.View.GONE);
                logomarca.setText("");
                tctl_asp_app.setText("");
            } else {
                logomarca.setVisibility(android.view.View.VISIBLE);
                logomarca.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (tctl_topo1 != null) {
            if (logomarcafixa.length() > 0) {
                tctl_topo1.setVisibility(android.view.View.GONE);
            } else {
                tctl_topo1.setVisibility(android.view.View.VISIBLE);
            }
        }

        checkList = new ArrayList<>();
        // --- Montar ListView
        listView = (android.widget.ListView) findViewById(R.id.list);
        this.tctl_nocounting = (android.widget.TextView) findViewById(R.id.tctl_nocounting);
        // The helper lives as long as the activity and is closed in onDestroy.
        dbHelper = new CollectorDatabaseHelper(this);

        loadChecksFromDb();

    }

    // --- Carrega lista de conferencias
    public final void loadChecksFromDb() {
        // Columns are read by position below, so their order here must match the indexes used.
        // ifnull turns a null SOURCEINVENTORY into '0', the value BaixarDescricoesActivity treats
        // as having no source inventory.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT c.IDCONFERENCIA, c.DESCRICAO, c.OPC_LERBASE, c.DATEINFO, c.IDOPTPALLET, " +
                "c.EMPLOYEECONTROL, c.IDOPTLISTMODE, c.ALLOWDATAEDIT, c.QTYITEMS, ifnull(c.SOURCEINVENTORY,'0'), c.CHECKMODE " +
                " FROM conferencia c " +
                searchFilter +
                "ORDER BY c.DESCRICAO   ";
        Cursor cur = db.rawQuery(sql, null);
        cur.moveToFirst();
        // A new adapter plus the cleared checkList mean each call rebuilds the list from scratch
        // instead of appending to it.
        adapter = new ItemListAdapter(this);
        listView.setAdapter(adapter);
        checkList.clear();
        // The loop runs getCount times, advancing with moveToNext, so an empty result adds nothing
        // and leads to the empty state.
        for (int i = 0; i < cur.getCount(); i++) {
            String v_idconferencia = cur.getString(0);
            String v_descricao = cur.getString(1);
            String v_opc_lerbase = cur.getString(2);
            String v_dataupd = cur.getString(3);
            String v_opc_pallets = cur.getString(4);
            String v_empcontrol = cur.getString(5);
            String v_listmode = cur.getString(6);
            String v_allowdataedit = cur.getString(7);
            String v_qtyitems = cur.getString(8);
            String v_sourceinventory = cur.getString(9);
            String v_checkmode = cur.getString(10);
            android.util.Log.d("mk001 cursor",
                    "v_idinventario:" + v_idconferencia +
                            " v_descricao:" + v_descricao +
                            " v_opc_lerbase:" + v_opc_lerbase +
                            " v_dataupd:" + v_dataupd +
                            " v_opc_pallets:" + v_opc_pallets +
                            " v_empcontrol:" + v_empcontrol);

            // Reformats the date from year-first to day, abbreviated month and year. A value that
            // fails to parse is shown raw from the cursor.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
            String dataupd = "";
            try {
                dataupd = fmtOut.format(dateFormat.parse(v_dataupd));
            } catch (ParseException e) {
                dataupd = cur.getString(3);
                e.printStackTrace();
            }
            // The read-code option picks an icon from iconIds by index, so "2" selects iconIds[2].
            // A non-numeric code fails quietly and uses index 0.
            int ioption = 0;
            try {
                ioption = Integer.parseInt(v_opc_lerbase);
            } catch (NumberFormatException e) {
                // not a valid int, falla discretamente
            }
            HashMap<String, Object> itemLista = new HashMap<String, Object>();
            // Several keys are spelled exactly like the Intent extras BaixarDescricoesActivity
            // reads, such as IDCHECKCOUNTING, IDOPTREADCODE and SOURCEINVENTORY.
            itemLista.put("IDCHECKCOUNTING", v_idconferencia);
            itemLista.put("DESCRIPTION", v_descricao);
            itemLista.put("opc_lerbase_img", Integer.toString(app.collector.AppUtils.iconIds[ioption]));
            itemLista.put("IDOPTREADCODE", v_opc_lerbase);
            itemLista.put("allowdataedit", v_allowdataedit);
            itemLista.put("idoptlistmode", v_listmode);
            itemLista.put("DATEINFO", dataupd);
            itemLista.put("idoptpallet", v_opc_pallets);
            itemLista.put("EMPLOYEECONTROL", v_empcontrol);
            itemLista.put("QTYITEMS", v_qtyitems);
            itemLista.put("SOURCEINVENTORY", v_sourceinventory);
            itemLista.put("IDCHECKMODE", v_checkmode);
            checkList.add(itemLista);
            cur.moveToNext();
            // Each row is added to the adapter and the view is notified per row, so the list grows
            // as the cursor is read.
            adapter.items.add(itemLista);
            adapter.notifyDataSetChanged();
        }
        cur.close();
        // false marks the count as coming from the local database, which selects the no-counting
        // hint when it is 0.
        updateEmptyState(checkList.size(), false);
    }

    /**
     * Without an active network, nothing is cleared and only a toast is shown. Only checkList is
     * cleared here; the adapter's rows stay until the list is rebuilt.
     */
    public final void reloadChecksFromServer() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            // Limpa dados existentes
            checkList.clear();
            // Executa lista via web
            new RemoteTask(0, this).execute();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.tctl_sendinginterneterror),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClickreaload(View v) {
        reloadChecksFromServer();
    }

    @Override
    public final void onDestroy() {
        // The helper is closed before the superclass finishes destroying the activity.
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        android.util.Log.d("mk002", "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_listinventory, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new DescriptionSearchListener(this, searchView, 0));
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menuitem_operator:
                // --- Menu Definicao de operador
                android.content.Intent intent
                        = new Intent(getApplicationContext(), OperadorActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // invalidateOptionsMenu rebuilds the menu, so the search view gets a fresh listener.
        // Clearing searchFilter first makes the reload show every check.
        invalidateOptionsMenu();
        searchFilter = "";
        loadChecksFromDb();
    }

    /**
     * A non-zero count shows the list and hides every hint. A zero count from the server shows the
     * search and app hints, with registration offered only when no account is stored. A zero count
     * from the database shows only the no-counting text.
     */
    public final void updateEmptyState(int count, boolean fromServer) {
        if (count == 0) {
            listView.setVisibility(android.view.View.GONE);
            if (fromServer) {
                tctl_nocounting.setVisibility(android.view.View.GONE);
                tctl_search.setVisibility(android.view.View.VISIBLE);
                if (idaccount == 0) {
                    tctl_register.setVisibility(android.view.View.VISIBLE);
                    BTtctl_register.setVisibility(android.view.View.VISIBLE);
                } else {
                    tctl_register.setVisibility(android.view.View.GONE);
                    BTtctl_register.setVisibility(android.view.View.GONE);
                }
                tctl_asp_app.setVisibility(android.view.View.VISIBLE);
                logomarca.setVisibility(android.view.View.VISIBLE);
            } else {
                tctl_nocounting.setVisibility(android.view.View.VISIBLE);
                tctl_search.setVisibility(android.view.View.GONE);
                tctl_register.setVisibility(android.view.View.GONE);
                tctl_asp_app.setVisibility(android.view.View.GONE);
                logomarca.setVisibility(android.view.View.GONE);
                BTtctl_register.setVisibility(android.view.View.GONE);
            }
        } else {
            listView.setVisibility(android.view.View.VISIBLE);
            tctl_search.setVisibility(android.view.View.GONE);
            tctl_register.setVisibility(android.view.View.GONE);
            tctl_asp_app.setVisibility(android.view.View.GONE);
            logomarca.setVisibility(android.view.View.GONE);
            tctl_nocounting.setVisibility(android.view.View.GONE);
            BTtctl_register.setVisibility(android.view.View.GONE);
        }
    }
}
