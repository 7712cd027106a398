/*
 * Bundles an employee login request with the inventory settings passed in by the caller and sends
 * it as soon as the object is built. Every value comes from the constructor except deviceId, which
 * is read from the system. RemoteTask 11 receives the whole object and reads these public fields.
 */
package app.collector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * State of an employee login (RemoteTask 11). Constructing it starts the request when a network is
 * connected; offline it only shows a message. On success RemoteTask opens SetorAreaActivity with
 * the inventory values held here.
 */
public final class EmployeeLoginState {

    /**
     * Static, so one result is shared by every login attempt rather than kept per instance.
     */
    public static JSONObject resultJson;
    public final Context context;
    public String deviceId = "";
    public final String employeeId;
    public final String inventoryId;
    public final String readCodeOption;
    public final String allowDataEdit;
    public final String listMode;
    public final String palletOption;
    public final String inventoryName;
    public final String employeeControl;

    public EmployeeLoginState(Context context, String employeeId, String inventoryId, String readCodeOption,
                              String allowDataEdit, String listMode, String palletOption, String inventoryName,
                              String employeeControl) {
        this.context = context;
        this.employeeId = employeeId;
        this.inventoryId = inventoryId;
        this.readCodeOption = readCodeOption;
        this.allowDataEdit = allowDataEdit;
        this.listMode = listMode;
        this.palletOption = palletOption;
        this.inventoryName = inventoryName;
        this.employeeControl = employeeControl;
        // Overwrites the "" default with the device's ANDROID_ID before the request is sent.
        deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null active network counts as offline: a toast is shown and no request is made.
        if (networkInfo != null && networkInfo.isConnected()) {
            // The object is handed to the task while the constructor is still running. That is why
            // every field is assigned above this line.
            new RemoteTask(11, this).execute(new String[0]);
        } else {
            Toast.makeText(context, context.getString(2131755221), Toast.LENGTH_LONG).show();
        }
    }
}
