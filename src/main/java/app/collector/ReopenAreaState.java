/*
 * Collects the device ANDROID_ID, the saved employee id (empty when missing) and the given
 * inventory and area ids. It then starts the remote work from its own constructor, so building an
 * instance is enough to send the request.
 */
package app.collector;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.welvoria.SetorAreaActivity;

import org.json.JSONObject;

/**
 * Like DivergenceReportState, but passes 12 to RemoteTask and also owns a CollectorDatabaseHelper.
 */
public final class ReopenAreaState {

    public final SetorAreaActivity activity;
    public final String inventoryId;
    public final String areaId;
    /**
     * Starts at 0 and is not changed in this class.
     */
    public int success;
    public String deviceId = "";
    /**
     * Static, so every instance shares one result.
     */
    public static JSONObject resultJson;
    public final String employeeId;
    /**
     * Created before the network check, so it exists even when no request is sent.
     */
    public final CollectorDatabaseHelper dbHelper;
    public ProgressDialog progressDialog;

    public ReopenAreaState(SetorAreaActivity activity, String inventoryId, String areaId) {
        this.activity = activity;
        this.inventoryId = inventoryId;
        this.areaId = areaId;
        success = 0;
        deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        employeeId = prefs.getString("employeeid", "");
        dbHelper = new CollectorDatabaseHelper(activity);

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without a connected active network, only a message is shown and success stays 0.
        if (networkInfo != null && networkInfo.isConnected()) {
            new RemoteTask(12, this).execute(new String[0]);
        } else {
            Toast.makeText(activity, activity.getString(2131755221), Toast.LENGTH_LONG).show();
        }
    }
}
