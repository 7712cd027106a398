/*
 * Gathers what a remote request needs for one inventory and area: the device's ANDROID_ID, the
 * employee id saved in the MyPrefsFile3 preferences (empty when absent) and the ids passed in.
 * Building an instance starts the request at once: with a connected active network it passes
 * itself to RemoteTask with 10, otherwise it only shows a long toast. success starts at 0;
 * resultJson and progressDialog are not set here.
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

public final class DivergenceReportState {

    public final SetorAreaActivity activity;
    public final String inventoryId;
    public final String areaId;
    public int success;
    public String deviceId = "";
    public static JSONObject resultJson;
    public final String employeeId;
    public ProgressDialog progressDialog;

    public DivergenceReportState(SetorAreaActivity activity, String inventoryId, String areaId) {
        this.activity = activity;
        this.inventoryId = inventoryId;
        this.areaId = areaId;
        success = 0;
        deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        employeeId = prefs.getString("employeeid", "");

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new RemoteTask(10, this).execute(new String[0]);
        } else {
            Toast.makeText(activity, activity.getString(2131755221), Toast.LENGTH_LONG).show();
        }
    }
}
