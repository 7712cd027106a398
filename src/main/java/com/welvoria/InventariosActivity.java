package com.welvoria;

import app.collector.ClickHandler;
import app.collector.CollectorDatabaseHelper;
import app.collector.AppUtils;
import app.collector.ItemListAdapter;
import app.collector.RemoteTask;
import app.collector.DescriptionSearchListener;
import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The InventariosActivity class represents the activity responsible for displaying the list of available inventories.
 * This activity allows the user to search for specific inventories and reload the list.
 *
 * <p>Menu functions:</p>
 * <ul>
 *     <li>Search: Searches for specific records in the inventory list.</li>
 *     <li>Operator: Opens the operator screen.</li>
 * </ul>
 */
public class InventariosActivity extends AppCompatActivity {
    public CollectorDatabaseHelper dbHelper;
    public ProgressDialog progressDialog;
    public ListView listView;
    public TextView emptyText;
    public TextView noDataText;
    public TextView registerText;
    public Button registerButton;
    public TextView reloadText;
    public TextView linktext;
    /**
     * Raw list holding one HashMap<String, String> per inventory row, filled by loadInventories.
     */
    public ArrayList<HashMap> inventoryList;
    public ItemListAdapter adapter;
    public int accountId;
    public int retryCount = 0;

    /**
     * Query string to filter the list of inventories.
     */
    public static String whereClause = "";

    public String employeecontrol;

    public String employeeId;

    public String idoptreadcode;

    public String allowdataedit;

    public String idoptlistmode;

    public String idoptpallet;

    public String inventoryId;

    public JSONArray inventories = null;

    public static JSONObject resultJson;

    public String employeeName = "";

    public String nomeInventario;

    /**
     * String to store the fixed logo value in customized applications.
     */
    public String fixedLogo = "";

    public int success;

    public String message = "";

    /**
     * Method called when the activity is started.
     * Sets up the layout of the activity, the buttons, the search button
     * and the inventory list.
     *
     * @param savedInstanceState  The previous state of the activity stored in a Bundle, or null if it does not exist.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario);

        registerButton = findViewById(R.id.buttonregister);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // fab search button
        FloatingActionButton searchFab = findViewById(R.id.fab_search);
        if (searchFab != null) {
            searchFab.setOnClickListener(new ClickHandler(2, this));
        }

        // Enable the back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences storage = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        int orientation = storage.getInt("Orientation", 1);
        // 0 means no account is stored. On an empty list, setListVisibility then shows the
        // register prompt.
        accountId = storage.getInt("idaccount", 0);

        // Select orientation on the screen
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 8:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 9:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 10:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            default:
                break;
        }

        // Creating the inventory list
        inventoryList = new ArrayList<>();

        listView = findViewById(R.id.list);
        emptyText = findViewById(R.id.textviewempty);
        registerText = findViewById(R.id.textviewregister);
        reloadText = findViewById(R.id.textviewreload);

        fixedLogo = storage.getString("fixedlogo", "");
        linktext = findViewById(R.id.txt_empportal);
        TextView footertext = findViewById(R.id.txt_empportal2);
        if (linktext != null) {
            // With a fixed logo, the portal link and the reload hint are emptied as well as
            // hidden.
            if (fixedLogo.length() > 0) {
                linktext.setVisibility(TextView.GONE);
                linktext.setText("");
                reloadText.setText("");
            } else {
                linktext.setVisibility(TextView.VISIBLE);
                linktext.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (footertext != null) {
            if (fixedLogo.length() > 0) {
                footertext.setVisibility(TextView.GONE);
            } else {
                footertext.setVisibility(TextView.VISIBLE);
            }
        }
        // Display text - The list is empty.Check for updates.
        noDataText = findViewById(R.id.textviewNodata);

        // Open the connection to the database
        dbHelper = new CollectorDatabaseHelper(this);


        // Load inventory
        loadInventories();
    }

    /**
     * Handles the click event of the "Register Account" button.
     *
     * <p>Check if the user already has a registered account</p>
     * <ul>
     * <li>If so, takes them to the registration account status screen.</li>
     * <li>In case it is not registered,  takes the user to the registration screen.</li>
     * </ul>
     * @param v  The view that was clicked.
     */
    public void OnCliqueRegister(View v) {
        SharedPreferences storage = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        int v_idaccount = storage.getInt("idaccount", 0);
        if (v_idaccount > 0) {
            Intent MyAccountStatus = new Intent(getApplicationContext(), MyAccountStatus.class);
            MyAccountStatus.putExtra("REGISTERED", "N");
            startActivity(MyAccountStatus);
        } else {
            Intent RegisterMyAccount = new Intent(getApplicationContext(), RegisterMyAccount.class);
            startActivity(RegisterMyAccount);
        }
    }


    /**
     * Loads the inventory data from the local database and displays it in the list.
     */
    public final void loadInventories() {
        // whereClause is pasted verbatim between the table name and ORDER BY, so it must be empty
        // or a complete clause ending in a space. It is static, so a value set on one instance is
        // seen by all. onResume resets it.
        String query = "SELECT c.IDINVENTARIO, c.DESCRICAO, c.OPC_LERBASE, c.DATAUPD, c.IDOPTPALLET, c.EMPLOYEECONTROL, c.IDOPTLISTMODE, c.ALLOWDATAEDIT, c.QTYITEMS FROM inventario c " +
                whereClause + "ORDER BY c.DESCRICAO   ";
        @SuppressLint("Recycle") Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
        cursor.moveToFirst();

        // A fresh adapter and a cleared list on every load keep repeated loads (onCreate and then
        // onResume) from duplicating rows.
        adapter = new ItemListAdapter(this);
        listView.setAdapter(adapter);
        inventoryList.clear();

        int cnt = 0;
        // The loop is bounded by the row count. An empty result leaves both lists empty.
        while (cnt < cursor.getCount()) {
            String v_idinventario = cursor.getString(0);
            String v_descricao = cursor.getString(1);
            String v_opc_lerbase = cursor.getString(2);
            String v_dataupd = cursor.getString(3);
            String v_opc_pallets = cursor.getString(4);
            String v_empcontrol = cursor.getString(5);
            String v_optlistmode = cursor.getString(6);
            String v_allowdataedit = cursor.getString(7);
            String v_qtyitems = cursor.getString(8);
            Log.d("mk001","cursor DB -> v_idinventario:" + v_idinventario +" v_descricao:" + v_descricao +
                    " v_opc_lerbase:" + v_opc_lerbase + " v_dataupd:"+v_dataupd+" v_opc_pallets:"+v_opc_pallets+
                    " v_empcontrol:"+v_empcontrol);

            // DATAUPD is expected as "yyyy-MM-dd HH:mm:ss". It is shown as day/abbreviated
            // month/year, with the month name taken from the device's default locale.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");

            String finalDate;
            try {
                finalDate = v_dataupd == null ? null : outputFormat.format(inputFormat.parse(v_dataupd));
            } catch (ParseException e) {
                // Text that does not parse is shown unformatted; a missing date stays empty.
                finalDate = cursor.getString(3);
                e.printStackTrace();
            }

            // A null or non-numeric OPC_LERBASE leaves i at 0, the first icon. The parsed value
            // indexes AppUtils.iconIds directly, so stored values must lie within that array.
            int i = 0;
            try {
                i = Integer.parseInt(v_opc_lerbase);
            } catch (NumberFormatException nfe) {
                //It is not an integer
            }

            HashMap<String, String> map = new HashMap<>();
            // These key names are the row contract shared by inventoryList and adapter.items.
            // Renaming one changes what every reader of a row sees.
            map.put("IDINVENTORY", v_idinventario);
            map.put("DESCRIPTION", v_descricao);
            map.put("opc_lerbase_img", Integer.toString(AppUtils.iconIds[i]));
            map.put("IDOPTREADCODE", v_opc_lerbase);
            map.put("allowdataedit", v_allowdataedit);
            map.put("idoptlistmode", v_optlistmode);
            map.put("DATEINFO", finalDate);
            map.put("idoptpallet", v_opc_pallets);
            map.put("EMPLOYEECONTROL", v_empcontrol);
            map.put("QTYITEMS", v_qtyitems);
            // The same map is added to both lists, so they hold identical row objects.
            inventoryList.add(map);
            cursor.moveToNext();
            adapter.items.add(map);
            adapter.notifyDataSetChanged();
            cnt++;
            }
        cursor.close();

        // Updates list visibility
        updateEmptyState(inventoryList.size(), false);
    }

    /**
     * Refreshes the inventory list from the server.
     * This function checks for an active internet connection, clears the existing
     * inventory list and starts the task that reloads it.
     * <p>If there is no internet connection, an error message is displayed.</p>
     */
    public final void refreshInventories() {
        // Check connection
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The list is cleared only when a refresh actually starts. With no connection the current
        // rows stay.
        if (networkInfo != null && networkInfo.isConnected()) {
            // There is connection
            inventoryList.clear();
            (new RemoteTask(4, this)).execute();
        } else {
            // There is no connection
            Toast.makeText(getBaseContext(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method called when you click the Refresh button.
     * Initiates the refresh of inventories when the view is triggered.
     *
     * @param v The view that was clicked.
     */
    public void onClickreaload(View v) {
        refreshInventories();
    }

    /**
     * Callback for creating the options menu.
     * Configures the listener of the search menu item.
     *
     * @param menu The menu to be created.
     *
     * @return  The result of the superclass.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        Log.d("mk002", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_inventario, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search2);
        // The menu item must declare an android.widget.SearchView action view, or this cast fails.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new DescriptionSearchListener(this, searchView, 1));

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Callback to the menu item that will be selected.
     *
     * @param item The menu item selected.
     *
     * @return  Returns true if the item has been handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_operator) { // OPERATOR
            Intent AmbarActivity = new Intent(getApplicationContext(), OperadorActivity.class);
            startActivity(AmbarActivity);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method called when the activity is destroyed.
     * Closes the database connection.
     */
    @Override
    public final void onDestroy() {
        // Close connection to the database
        dbHelper.close();
        // The database is closed before the superclass teardown runs.
        super.onDestroy();
    }

    /**
     * Called when the activity is resumed.
     * Clears the search filter, reloads the list and shows the employee's name in the heading.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Clearing the filter means returning to this screen always shows the full list. onResume
        // also runs right after onCreate, so on first start the list is loaded twice.
        whereClause ="";
        loadInventories();
        // Updates the employee's name in the heading
        SharedPreferences storage = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);

        String employee = storage.getString("employeename",  "");
        // requireNonNull throws if no action bar is set. An empty stored name clears the subtitle.
        Objects.requireNonNull(getSupportActionBar()).setSubtitle(employee);

    }


    /**
     * Controls the visibility of the views in the listview, when it has elements or when it is empty.
     *
     * @param size Number of items in the list;
     * @param check_empty Sets the text of the list view when empty.
     */
    public final void updateEmptyState(int size, boolean check_empty ) {

        // On an empty list with check_empty true, the full prompt is shown, with the register text
        // and button only when accountId is 0. With check_empty false only the "no data" text is
        // shown. A non-empty list hides every message and shows the list.
        if (size == 0) {
            listView.setVisibility(View.GONE);
            if(check_empty) {
                noDataText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                if(accountId == 0) {
                    registerText.setVisibility(View.VISIBLE);
                    registerButton.setVisibility(View.VISIBLE);
                } else {
                    registerText.setVisibility(View.GONE);
                    registerButton.setVisibility(View.GONE);
                }
                reloadText.setVisibility(View.VISIBLE);
                linktext.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                registerText.setVisibility(View.GONE);
                reloadText.setVisibility(View.GONE);
                linktext.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
            reloadText.setVisibility(View.GONE);
            linktext.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
        }
    }
}
