/*
 * Holds the inputs and running counters for sending one inventory area's collected rows. The
 * constructor collects them from its arguments, shared preferences and the local database, then
 * hands the object to RemoteTask 16. All fields are assigned before that hand-off, so the task
 * never sees a half-built object. The batch counters and success start at zero because int fields
 * default to zero.
 */
package app.collector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * State of a collection send (RemoteTask 16): the area being sent, its batch counters and the
 * areas still pending (index 0 is the current one). Constructing it starts the first batch when a
 * network is connected; offline it only shows a message.
 */
public final class CollectionSendState {

    /**
     * Static, so a single result slot is shared by every instance instead of being kept per send.
     */
    public static JSONObject resultJson;
    public final Context context;
    public ProgressDialog progressDialog;
    public final CollectorDatabaseHelper dbHelper;
    public String deviceId = "";
    public final String employeeId;
    public final int accountId;
    public final String inventoryId;
    public final String checkId;
    public String areaId;
    public final String emailTo;
    public final String collectName;
    public String startedDate = "";
    public String completedDate = "";
    /**
     * The caller's list is stored itself, not copied, so later changes made through either
     * reference are seen by both.
     */
    public final ArrayList<String> pendingAreas;
    public final boolean deleteAfterSend;
    public final boolean removeOnFailure;
    public final boolean reloadSectors;
    public int collectId;
    public int totalCount;
    public int sentCount;
    public int lastRowId;
    public int success;

    public CollectionSendState(Context context, Boolean deleteAfterSend, String inventoryId, String checkId,
                               String areaId, String emailTo, ArrayList<String> pendingAreas,
                               Boolean removeOnFailure, Boolean reloadSectors, String collectName) {
        this.context = context;
        // These Boolean parameters are unboxed into primitive fields, so a null argument throws
        // NullPointerException here.
        this.deleteAfterSend = deleteAfterSend;
        this.inventoryId = inventoryId;
        this.checkId = checkId;
        this.areaId = areaId;
        this.emailTo = emailTo;
        this.pendingAreas = pendingAreas;
        this.removeOnFailure = removeOnFailure;
        this.reloadSectors = reloadSectors;
        this.collectName = collectName;
        // Replaces the "" default with the device's ANDROID_ID from Settings.Secure.
        deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // When nothing is stored, the employee id falls back to "" and the account id to 0.
        employeeId = prefs.getString("employeeid", "");
        accountId = prefs.getInt("idaccount", 0);
        dbHelper = new CollectorDatabaseHelper(context);
        // Must run after inventoryId, checkId and areaId are assigned, because the query filters
        // on them, and before the task starts.
        loadDateRange();

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active. In that case, and when the
        // network is not connected, only a toast appears and no task runs.
        if (networkInfo != null && networkInfo.isConnected()) {
            new RemoteTask(16, this).execute(new String[0]);
        } else {
            Toast.makeText(context, context.getString(2131755221), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets startedDate and completedDate to the first and last DATAHORA of the rows collected for
     * the current inventory, check and area ("" when there are none).
     */
    public final void loadDateRange() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // An aggregate without GROUP BY always yields one row. ifnull turns the null min and max
        // of an area with no rows into "", so both dates come back empty rather than null.
        Cursor c = db.rawQuery("SELECT ifnull(min(datetime(DATAHORA)), ''), ifnull(max(datetime(DATAHORA)), '') "
                        + " FROM coletadados WHERE IDINVENTARIO = ? and IDCONFERENCIA = ? and IDAREA = ? ",
                new String[]{String.valueOf(inventoryId), String.valueOf(checkId), String.valueOf(areaId)});
        if (c.moveToFirst()) {
            startedDate = c.getString(0);
            completedDate = c.getString(1);
        }
        // The database is closed as well as the cursor, so every call opens it again.
        c.close();
        db.close();
    }
}
