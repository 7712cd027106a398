/*
 * Prepares an inventory or check download on the UI thread. The constructor shows a non-cancelable
 * progress dialog and opens the local database helper. It then picks the item table and its filter
 * from the inventory and check ids. If a network is connected it starts a RemoteTask in mode 5
 * with this loader; otherwise it dismisses the dialog and shows a long toast. saveConfiguration
 * writes the option values to the parent inventario or conferencia row and recounts its QTYITEMS.
 */
package app.collector;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InventoryLoader {
	/**
	 * Static, so one JSON result is shared by all loader instances.
	 */
	public static JSONObject resultJson = null;
	public JSONArray products = null;
	
	public String checkId;
	public final CollectorDatabaseHelper dbHelper;
	public String message;
	public boolean hasMore;
	
	public final AppCompatActivity context;
    public final String sourceInventoryId;
    public String readCodeOption;
    public String palletOption;
    public String employeeControl;
    public String allowDataEdit;
    public String listMode;
    public final String nextInventoryId;
    public final String nextCheckId;
    public final String nextReadCodeOption;
    public final String nextPalletOption;
    public final String nextEmployeeControl;
    public final String nextAllowDataEdit;
    public final String nextListMode;

    public String inventoryId;

    public final ProgressDialog progressDialog;

    /**
     * Starts at 0 in the constructor.
     */
    public int success;
	
	/**
	 * Set once in the constructor together with whereClause, which puts the id straight into the
	 * SQL text; for example, inventoryId "42" gives "IDINVENTARIO = 42".
	 */
	public String tableName;
	public String whereClause;

	public InventoryLoader(
            AppCompatActivity activity,
            String inventoryId,
            String checkId,
            String sourceInventoryId,
            String optionLer,
            String optionPallet,
            String employeeControl,
            String optionAllowEdit,
            String listMode,
            String nextInventoryId,
            String nextCheckId,
            String nextReadCodeOption,
            String nextPalletOption,
            String nextEmployeeControl,
            String nextAllowDataEdit,
            String nextListMode
    ) {
        this.context = activity;
        this.inventoryId = inventoryId;
        this.checkId = checkId;
        this.sourceInventoryId = sourceInventoryId;
        this.readCodeOption = optionLer;
        this.palletOption = optionPallet;
        this.employeeControl = employeeControl;
        this.allowDataEdit = optionAllowEdit;
        this.listMode = listMode;
        this.nextInventoryId = nextInventoryId;
        this.nextCheckId = nextCheckId;
        this.nextReadCodeOption = nextReadCodeOption;
        this.nextPalletOption = nextPalletOption;
        this.nextEmployeeControl = nextEmployeeControl;
        this.nextAllowDataEdit = nextAllowDataEdit;
        this.nextListMode = nextListMode;
        this.success = 0;

        Settings.Secure.getString(
                activity.getContentResolver(),
                "android_id"
        );

        activity
                .getSharedPreferences("MyPrefsFile3", 0)
                .getString("employeeid", "");

        // The dialog is shown before the network check. In this class, only the offline branch
        // dismisses it.
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setMessage(activity.getString(2131755196));
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        Log.d("mk001:", " pDialog.show");

        this.dbHelper = new CollectorDatabaseHelper(activity);

        // inventoryId wins over checkId. "0" in both selects the whole itens table with an
        // always-true filter. A null inventoryId throws NullPointerException here.
        if (!this.inventoryId.equals("0")) {
            this.tableName = "itensinventario";
            this.whereClause = "IDINVENTARIO = " + this.inventoryId;
        } else if (!this.checkId.equals("0")) {
            this.tableName = "itensconferencia";
            this.whereClause = "IDCONFERENCIA = " + this.checkId;
        } else {
            this.tableName = "itens";
            this.whereClause = "1 = 1";
        }

        // getActiveNetworkInfo returns null when no network is active. The null check covers that
        // case, and the offline branch closes the dialog and shows a long toast.
        NetworkInfo networkInfo = ((ConnectivityManager)activity.getSystemService("connectivity"))
                .getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // Starts the task with no string parameters. Whatever it needs from this loader must
            // come through the reference it is given.
            new RemoteTask(5, this).execute(new String[0]);
        } else {
            this.progressDialog.dismiss();
            Toast.makeText(
                    activity,
                    activity.getString(2131755221),
                    Toast.LENGTH_LONG
            ).show();
        }
    }
	
	/**
	 * Checks the ids in the same order as the constructor: a non-"0" inventoryId wins over
	 * checkId. When both are "0", nothing is written and the log shows an empty statement. The
	 * bind order puts optionAllowEdit second and optionListMode third, which differs from the
	 * parameter order.
	 */
	public final void saveConfiguration(String optionLer, String optionPallet, String optionEmployee, String optionAllowEdit, String optionListMode) {
        String v_sql = "";
        if (!this.inventoryId.equals("0")) {
        	v_sql = "UPDATE inventario SET OPC_LERBASE = ?, ALLOWDATAEDIT = ?, IDOPTLISTMODE = ?, IDOPTPALLET = ?, EMPLOYEECONTROL = ?  " +
                " WHERE IDINVENTARIO = ?";
        	SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        	db.execSQL(v_sql, new Object[]{optionLer, optionAllowEdit, optionListMode, optionPallet, optionEmployee, this.inventoryId});
        	// Recounts QTYITEMS from the item table. The same id is bound both in the subquery and
        	// in the outer WHERE clause.
        	v_sql = " update inventario "+ 
            		" set QTYITEMS = (select count(*) from itensinventario where IDINVENTARIO = ?) "; 
            v_sql += " where IDINVENTARIO = ?";   
        	db.execSQL(v_sql, new Object[]{this.inventoryId, this.inventoryId});
        	// The writable database is closed after both statements, so each call opens its own
        	// connection.
        	db.close();
        } else if (!this.checkId.equals("0")) {
        	v_sql = "UPDATE conferencia SET OPC_LERBASE = ?, ALLOWDATAEDIT = ?, IDOPTLISTMODE = ?, IDOPTPALLET = ?, EMPLOYEECONTROL = ?" +
                " WHERE IDCONFERENCIA = ?";
        	SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        	db.execSQL(v_sql, new Object[]{optionLer, optionAllowEdit, optionListMode, optionPallet, optionEmployee, this.checkId});
        	// Same two-step update as the inventory branch, applied to conferencia and
        	// itensconferencia and keyed by checkId.
        	v_sql = " update conferencia "+ 
            		" set QTYITEMS = (select count(*) from itensconferencia where idconferencia = ?) "; 
            v_sql += " where idconferencia = ?";   
        	db.execSQL(v_sql, new Object[]{this.checkId, this.checkId});
        	db.close();
        }
        Log.d("mk001:", "v_sql:"+v_sql);
	
	}
   

}
