/*
 * Sends one JSON request to the server per task and applies the reply to the screen or state
 * object passed as target. In most cases onPreExecute puts up or refreshes a progress dialog.
 * doInBackground turns fields of target into a JSONObject, posts it under stocktakeServer() and
 * reads the reply into one String. onPostExecute parses that String and writes the outcome into
 * lists, SQLite tables, the MyPrefsFile3 preferences, toasts, alerts or a next screen, and it
 * keeps parsed replies in static fields of the target types, so only the latest reply of each kind
 * stays reachable. Two flows repeat themselves by starting a fresh task with the same state
 * object: the collection upload sends rows in batches and walks through pending areas, and the
 * description download requests pages until the local count reaches the server total.
 */
package app.collector;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import app.collector.compat.ActivityHolder;
import app.collector.ui.UiRunnable;

import com.welvoria.BaixarDescricoesActivity;
import com.welvoria.ChecksActivity;
import com.welvoria.ConfigActivity;
import com.welvoria.CreateNewAccountActivity;
import com.welvoria.ExportActivity;
import com.welvoria.InventariosActivity;
import com.welvoria.MyAccountStatus;
import com.welvoria.R;
import com.welvoria.RegisterMyAccount;
import com.welvoria.RegistrarToken;
import com.welvoria.SetorAreaActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RemoteTask sends every server request of the app through one AsyncTask. taskType picks the
 * branch in all three phases, and target must be the type that branch casts to: 0 ChecksActivity,
 * 1 ConfigActivity, 2 CreateNewAccountActivity, 3 ExportActivity, 4 InventariosActivity, 5
 * InventoryLoader, 6 MyAccountStatus, 7 RegisterMyAccount, 8 RegistrarToken, 9
 * SetorAreaActivity, 10 DivergenceReportState, 11 EmployeeLoginState, 12 ReopenAreaState, 13
 * ActivityHolder, 14 BackgroundTintHelper, 15 ImageUploadState, and any other value a
 * CollectionSendState. Each branch casts without a check, so a wrong target ends in a
 * ClassCastException. onPreExecute and onPostExecute run on the main thread and may touch views.
 * doInBackground runs on a worker thread and only builds and sends the request. An AsyncTask can
 * be executed only once, so every chained step below starts a new RemoteTask with the same state
 * object.
 */
public final class RemoteTask extends AsyncTask<String, Void, Object> {
    /**
     * Chooses the branch in every phase; the upload chain in onPostExecute restarts itself with
     * 16, which no case names, so it reaches the collection upload through default.
     */
    public final int taskType;
    /**
     * The same object is read on the worker thread by doInBackground and updated on the main
     * thread by onPostExecute; collectionTransmit also writes counters and the area id on it from
     * the worker thread.
     */
    public final Object target;

    public RemoteTask(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    /**
     * Scheme and host of the server. The system property stocktake.server (for example
     * http://127.0.0.1:8080) replaces the default, so the app can be pointed at another server.
     */
    static String stocktakeServer() {
        // Read again on every request, so setting the property takes effect for the next task.
        // Callers append paths that begin with '/', so a value ending in '/' produces a double
        // slash in the URL.
        return System.getProperty("stocktake.server", "https://app.stocktake.example");
    }

    /**
     * Runs on the main thread before doInBackground. Most cases build a new non-cancelable
     * ProgressDialog and keep it in a field of target, where the matching handler in onPostExecute
     * finds and dismisses it; cases 11 and 13 show nothing, and case 5 only rewrites the message
     * of a dialog the loader already holds.
     */
    @Override
    public final void onPreExecute() {
        String message;
        switch (taskType) {
            case 0: {
                super.onPreExecute();
                ChecksActivity activity = (ChecksActivity) target;
                // The dialog lives on the activity, not on this task, because the case 0 handler
                // dismisses it through activity.progressDialog and then puts its own save dialog
                // into the same field.
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.aguarde));
                activity.progressDialog.setIndeterminate(false);
                // With setCancelable(false) the back key does not close the dialog, so it stays up
                // until onPostExecute dismisses it; the same settings recur in the other cases.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                break;
            }

            case 1: {
                super.onPreExecute();
                ConfigActivity activity = (ConfigActivity) target;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.aguarde));
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                break;
            }

            case 2: {

                super.onPreExecute();
                CreateNewAccountActivity activity = (CreateNewAccountActivity) target;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.verificando));
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();

                break;
            }

            case 3: {

                super.onPreExecute();
                ExportActivity activity = (ExportActivity) target;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.enviando) );
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.setMessage(activity.getString(R.string.enviando));
                activity.progressDialog.show();

                break;
            }
            case 4: {

                super.onPreExecute();
                InventariosActivity activity = (InventariosActivity) target;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.aguarde));
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();

                break;
            }

            case 5: {
                super.onPreExecute();
                // Share of descriptions already stored locally: localCount 250 of pendingCount
                // 1000 gives 25.0, shown as 25%. It is computed before the check below; a zero
                // pendingCount makes the float division give NaN or infinity instead of throwing,
                // and that value is then not shown.
                float progress = (BaixarDescricoesActivity.localCount * 100.0f) / BaixarDescricoesActivity.pendingCount;
                InventoryLoader dt = (InventoryLoader) target;
                String text = dt.context.getString(R.string.bar_progress_message);
                // pendingCount is written by handleDescriptionsResult from the reply's total, so
                // the figure shown here is the progress left by the previous page of the same
                // download.
                if (BaixarDescricoesActivity.pendingCount > 0 && Integer.toString(BaixarDescricoesActivity.pendingCount) != null)
                    text = text + " " + String.valueOf(Math.round(progress)) + "%";
                // Only the text changes; the loader's dialog keeps showing across every page and
                // is dismissed by handleDescriptionsResult when no further page is requested.
                dt.progressDialog.setMessage(text);
                Log.d("mk001", "pDialog.setMessage:");
                break;
            }
            case 6: {

                super.onPreExecute();
                MyAccountStatus activity = (MyAccountStatus) target;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.verificando));
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();

                break;
            }
            case 7: {
                super.onPreExecute();
                RegisterMyAccount activity = (RegisterMyAccount) target;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.verificando));
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();

                break;
            }


            case 8: {

                super.onPreExecute();
                RegistrarToken activity = (RegistrarToken) target;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.verificando));
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                break;
            }
            case 9: {
                super.onPreExecute();
                SetorAreaActivity activity = (SetorAreaActivity) target;
                // progressDialog is a static field of SetorAreaActivity, written through the class
                // rather than the instance; handleSectorsResult dismisses it through the same
                // static field and reuses it for its save dialog.
                SetorAreaActivity.progressDialog = new ProgressDialog(activity);
                SetorAreaActivity.progressDialog.setMessage(activity.getString(R.string.aguarde));
                SetorAreaActivity.progressDialog.setIndeterminate(false);
                SetorAreaActivity.progressDialog.setCancelable(false);
                SetorAreaActivity.progressDialog.show();
                break;
            }

            case 10: {
                super.onPreExecute();
                // The state object carries the activity used as dialog context and string source;
                // the dialog is stored on the state, and handleDivergenceResult dismisses it after
                // parsing.
                DivergenceReportState dt10 = (DivergenceReportState) target;
                String divergenceProgressMessage = dt10.activity.getString(R.string.aguarde);
                dt10.progressDialog = new ProgressDialog(dt10.activity);
                dt10.progressDialog.setMessage(divergenceProgressMessage);
                dt10.progressDialog.setIndeterminate(false);
                dt10.progressDialog.setCancelable(false);
                dt10.progressDialog.show();
                break;
            }

            // Employee login runs without a dialog; its handler only shows a toast and may start
            // the sector screen.
            case 11:
                super.onPreExecute();
                break;

            case 12: {
                super.onPreExecute();
                ReopenAreaState ra = (ReopenAreaState) target;
                String reopenAreamessage = ra.activity.getString(R.string.aguarde);
                ra.progressDialog = new ProgressDialog(ra.activity);
                ra.progressDialog.setMessage(reopenAreamessage);
                ra.progressDialog.setIndeterminate(false);
                ra.progressDialog.setCancelable(false);
                ra.progressDialog.show();
                break;
            }

            // The ping gives no visible progress while it runs.
            case 13:
                super.onPreExecute();
                break;

            case 14: {

                super.onPreExecute();
                // BackgroundTintHelper serves as a plain holder here: tmpTintInfo must be the
                // SetorAreaActivity, and view receives the dialog that handleSendReportResult
                // casts back and dismisses.
                BackgroundTintHelper sr = (BackgroundTintHelper) target;

                // A tmpTintInfo that is not a SetorAreaActivity makes this cast throw
                // ClassCastException on the main thread.
                String message13 = ( (SetorAreaActivity)  sr.tmpTintInfo).getString(R.string.aguarde);
                sr.view = new ProgressDialog((SetorAreaActivity)  sr.tmpTintInfo);
                ((ProgressDialog) sr.view).setMessage(message13);
                ((ProgressDialog) sr.view).setIndeterminate(false);
                ((ProgressDialog) sr.view).setCancelable(false);
                ((ProgressDialog) sr.view).show();
                break;
            }

            case 15: {

                super.onPreExecute();
                ImageUploadState is = (ImageUploadState) target;
                // context and progressDialog are cast on each use, so context must be an Android
                // Context, and progressDialog is set here before handleImageUploadResult casts it
                // back to ProgressDialog and dismisses it.
                is.progressDialog = new ProgressDialog((Context) is.context);
                ((ProgressDialog) is.progressDialog).setMessage("Enviando imagem. Aguarde...");
                ((ProgressDialog) is.progressDialog).setIndeterminate(false);
                ((ProgressDialog) is.progressDialog).setCancelable(false);
                ((ProgressDialog) is.progressDialog).show();
                break;
            }

            // Collection upload: one dialog spans every batch of an area. It is created when
            // collectId is 0 and otherwise only relabelled with the share already sent.
            default: {
                super.onPreExecute();
                CollectionSendState collectState = (CollectionSendState) target;

                message = collectState.context.getString(R.string.envio_resultado_column_text);
                // Share of rows sent before this batch: sentCount 256 of totalCount 600 gives
                // 42.67, shown as 43%. When totalCount is 0 the float division gives NaN or
                // infinity instead of throwing; the value is used only in the else branch.
                float progress = (collectState.sentCount * 100.0f) / collectState.totalCount;
                // collectId is 0 for the first batch of an area, after onPostExecute switches to
                // the next pending area, and after a reply that carries no idcollect; in each of
                // those cases a new dialog is created and stored on the state.
                if (collectState.collectId == 0) {
                    collectState.progressDialog = new ProgressDialog(collectState.context);
                    collectState.progressDialog.setMessage(message);
                    collectState.progressDialog.setIndeterminate(false);
                    collectState.progressDialog.setCancelable(false);
                    collectState.progressDialog.show();
                } else {
                    // This branch expects the dialog created for an earlier batch and only
                    // replaces its message, for example the resource text followed by " 43%".
                    message = message + " " + String.valueOf(Math.round(progress)) + "%";
                    collectState.progressDialog.setMessage(message);
                }
                break;
            }
        }
    }

    /**
     * Builds and posts the request for taskType on the worker thread and returns the raw response
     * text. Every branch returns a String. Failures come back as "" after an exception, or as
     * "Did not work!" when the server sent no body. Neither text parses as a JSONObject, so the
     * handlers in onPostExecute fall into their JSONException path for both.
     */
    @Override
    public final Object doInBackground(String... aurl) {
        // Cases that break instead of returning hand back this value, so an exception thrown
        // before it is reassigned yields "".
        Object returnValue = "";
        switch (taskType) {

            // Most cases delegate to a private method and return its value; cases 1, 9, 10 and 15
            // build their request inline and end at the shared return below.
            case 0:
                return fetchChecks(aurl);
            case 1: {
                String json = "";
                String message;

                JSONObject json_config = new JSONObject();
                ConfigActivity configActivity = (ConfigActivity) target;
                try {
                    // iddevice here is Settings.Secure.ANDROID_ID; branches whose state object
                    // carries its own deviceId send that field instead.
                    String v_device_id = Settings.Secure.getString(configActivity.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // accumulate behaves like put for a key added once; adding the same key twice
                    // would turn its value into a JSON array, so each key is added only once per
                    // body.
                    json_config.accumulate("iddevice", v_device_id);
                    json_config.accumulate("version", AppUtils.getAppVersionName(configActivity.getBaseContext()));
                    json_config.accumulate("language", AppUtils.getLocaleTag());
                    String v_type;
                    // type follows the first id that is not the text "0": inventoryId before
                    // checkCountId, and both "0" gives SINGLE. Example: inventoryId "0" and
                    // checkCountId "7" gives CHECK. Both ids are sent whatever the type; a null id
                    // throws here and the catch leaves an empty body.
                    if (!configActivity.inventoryId.equals("0")) {
                        v_type = "INVENTORY";
                        json_config.accumulate("type", v_type);
                    } else if (!configActivity.checkCountId.equals("0")) {
                        v_type = "CHECK";
                        json_config.accumulate("type", v_type);
                    } else {
                        v_type = "SINGLE";
                        json_config.accumulate("type", v_type);
                    }
                    json_config.accumulate("idinventory", configActivity.inventoryId);
                    json_config.accumulate("idcheck", configActivity.checkCountId);
                    json = json_config.toString();
                    Log.d("mk001 json sent:", json);
                } catch (Exception erro) {
                    json = "";
                }
                try {
                    // The path is appended to the configurable base; openConnection creates the
                    // connection object without contacting the server.
                    URL url = new URL(stocktakeServer() + "/api/config");
                    URLConnection connection = url.openConnection();

                    // https connections pass this test because HttpsURLConnection extends
                    // HttpURLConnection; another scheme set through stocktake.server, such as
                    // file:, throws here and the branch returns "".
                    if (!(connection instanceof HttpURLConnection)) {
                        throw new IOException("URL is not an Http URL");
                    }

                    HttpURLConnection httpConn = (HttpURLConnection) connection;
                    httpConn.setAllowUserInteraction(false);
                    // Redirects are followed by the connection itself, though HttpURLConnection
                    // does not follow a redirect that switches between http and https.
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.setUseCaches(false);
                    httpConn.setRequestProperty("Accept", "application/json");
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    httpConn.setRequestMethod("POST");
                    // setDoOutput(true) marks the request as carrying a body; like the other
                    // settings it has to be made before connect.
                    httpConn.setDoOutput(true);

                    // After connect the settings above can no longer be changed; the writer below
                    // is flushed but not closed, and getResponseCode is the call that waits for
                    // the server's answer.
                    httpConn.connect();

                    // The body is written as UTF-8 explicitly, while the reader below relies on
                    // the platform default charset, which on Android is UTF-8.
                    OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
                    param.write(json);
                    param.flush();
                    // getResponseCode blocks until the server answers and throws IOException on a
                    // network failure; the catch below only logs it, so returnValue stays "".
                    int resCode = httpConn.getResponseCode();
                    Log.d("mk001", " resCode:" + resCode);
                    Log.d("mk001", httpConn.getResponseMessage());

                    InputStream responseStream;

                    // Only 200 reads getInputStream; any other status reads the error stream, so a
                    // 4xx or 5xx reply with a JSON body reaches onPostExecute like a success and
                    // is judged by its status field.
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        responseStream = httpConn.getInputStream();
                        Log.d("mk001", httpConn.getResponseMessage());
                    } else {
                        // getErrorStream returns null when the server sent no error body, which
                        // leads to the "Did not work!" text below.
                        responseStream = httpConn.getErrorStream();
                    }

                    if (responseStream != null) {
                        // readLine drops line breaks and the lines are joined without separators;
                        // JSON treats line breaks outside strings as whitespace, so the joined
                        // text still parses.
                        BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                        String line;

                        message = "";      // Append server response in string
                        while ((line = in.readLine()) != null) {
                            message = message + line;
                        }

                        responseStream.close();
                        returnValue = message;

                        Log.d("mk001", "not null >" + message);

                    } else {
                        Log.d("mk001", "null >");
                        returnValue = "Did not work!";
                    }
                } catch (Exception error) {
                    Log.d("mk001 Exception", error.getLocalizedMessage());
                    error.printStackTrace();
                }


                // Falls through to the return after the switch with returnValue holding the reply,
                // "Did not work!" or the initial "".
                break;
            }
            case 2:
                return createAccount(aurl);
            case 3:
                return checkLicense(aurl);

            case 4:

                return fetchInventories(aurl);
            case 5:
                return fetchDescriptions(aurl);


            case 6:
                return fetchAccountStatus(aurl);

            case 7:

                return fetchRegisteredAccount(aurl);

            case 8:

                return attachDevice(aurl);
            case 9: {
                String json_sent = "";
                String v_message = "";
                // Sectors request: inventoryId is read from a static field of SetorAreaActivity,
                // employeeId from the instance passed as target.
                SetorAreaActivity activity = (SetorAreaActivity) target;
                try {

                    String v_device_id = Settings.Secure.getString(activity.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    JSONObject json_config = new JSONObject();
                    json_config.accumulate("iddevice", v_device_id);
                    json_config.accumulate("version", AppUtils.getAppVersionName(activity.getBaseContext()));
                    json_config.accumulate("language", AppUtils.getLocaleTag());
                    json_config.accumulate("idinventory", SetorAreaActivity.inventoryId);
                    json_config.accumulate("idemployee", activity.employeeId);

                    json_sent = json_config.toString();
                }
                catch (Exception ignored) {
                }
                // A failure while building the body is swallowed above, so json_sent stays "" and
                // that empty body is still posted.
                try {
                    URL url = new URL(stocktakeServer() + "/api/inventory");
                    URLConnection connection = url.openConnection();

                    if (!(connection instanceof HttpURLConnection)) {
                        throw new IOException("URL is not an Http URL");
                    }

                    HttpURLConnection httpConn = (HttpURLConnection) connection;
                    httpConn.setAllowUserInteraction(false);
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.setUseCaches(false);
                    httpConn.setRequestProperty("Accept", "application/json");
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoOutput(true);

                    httpConn.connect();
                    OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
                    param.write(json_sent);

                    param.flush();

                    InputStream responseStream;

                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        responseStream = httpConn.getInputStream();
                    } else {
                        responseStream = httpConn.getErrorStream();
                    }

                    if (responseStream != null) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                        String line;
                        v_message = "";      // Append server response in string
                        while ((line = in.readLine()) != null) {
                            v_message = v_message + line;
                        }
                        responseStream.close();
                        returnValue = v_message;

                    } else {
                        returnValue = "Did not work!";
                    }
                } catch (IOException error) {
                    error.printStackTrace();

                }


                break;
            }
            case 10: {
                String json_sent = "";
                String v_message = "";

                // Divergence request: the device id comes from the state object instead of
                // ANDROID_ID.
                DivergenceReportState dt = (DivergenceReportState) target;
                try {

                    JSONObject json_config = new JSONObject();
                    json_config.accumulate("iddevice",  dt.deviceId);
                    json_config.accumulate("language", AppUtils.getLocaleTag());
                    // Only an inventory id other than "0" adds type, inventory, area and employee;
                    // otherwise just device and language are posted.
                    if (!dt.inventoryId.equals("0")) {
                        json_config.accumulate("type", "INVENTORY");
                        json_config.accumulate("idinventory", dt.inventoryId);
                        json_config.accumulate("idarea", dt.areaId);
                        json_config.accumulate("idemployee", dt.employeeId);
                    }
                    json_sent = json_config.toString();

                    Log.d("mk001 sent",  json_sent);

                } catch (Exception erro) {
                }

                // As in case 9, a failure while building the body leaves json_sent as "", and that
                // empty body is still posted.
                try {
                    URL url = new URL(stocktakeServer() + "/api/divergence");
                    URLConnection connection = url.openConnection();

                    if (!(connection instanceof HttpURLConnection)) {
                        throw new IOException("URL is not an Http URL");
                    }

                    HttpURLConnection httpConn = (HttpURLConnection) connection;
                    httpConn.setAllowUserInteraction(false);
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.setUseCaches(false);
                    httpConn.setRequestProperty("Accept", "application/json");
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoOutput(true);


                    httpConn.connect();

                    OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
                    param.write(json_sent);


                    param.flush();

                    InputStream responseStream;

                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        responseStream = httpConn.getInputStream();
                    } else {
                        responseStream = httpConn.getErrorStream();
                    }
                    if (responseStream != null) {

                        // The reply is decoded as UTF-8 by name here rather than through the
                        // platform default.
                        BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                        String line = "";
                        v_message = "";      // Append server response in string
                        while ((line = in.readLine()) != null) {
                            v_message = v_message + line;
                        }

                        responseStream.close();
                        returnValue = v_message;

                    } else {

                        returnValue = "Did not work!";
                    }

                } catch (Exception erro) {
                    erro.printStackTrace();
                }

                break;
            }

            case 11:

                return employeeLogin(aurl);


            case 12:


                return reopenArea(aurl);

            case 13:

                return ping(aurl);

            case 14:

                return sendReport(aurl);


            case 15:

                try {

                    ImageUploadState is = (ImageUploadState) target;
                    // An IOException here yields "", as in the other branches.
                    returnValue = is.uploadImage();


                } catch (IOException e) {
                    e.printStackTrace();
                    returnValue = "";
                }


                break;
            default:

                // Any taskType without its own case, including the 16 used by the upload chain,
                // builds and sends the next batch of collected rows.
                return collectionTransmit(aurl);
        }

        return returnValue;


    }


    /**
     * Posts device id, app version and language to /api/checks; case 0 of onPostExecute turns the
     * reply into the check list and the local conferencia table.
     */
    private Object fetchChecks(String[] p_params) {

        String json = "";
        String json_sent = "";
        ChecksActivity activity = (ChecksActivity) target;
        String v_device_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        JSONObject json_config = new JSONObject();
        try {
            json_config.accumulate("iddevice", v_device_id);
            json_config.accumulate("version", AppUtils.getAppVersionName(activity.getBaseContext()));
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_sent = json_config.toString();
            Log.d("mk001 json sent:", json_sent);

        } catch (Exception erro) {
            Log.d("mk001 erro json sent", erro.getLocalizedMessage());
        }
        try {
            URL url = new URL(stocktakeServer() + "/api/checks");
            Log.d("mk001", "https://app.stocktake.example/api/checks");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            param.flush();

            InputStream responseStream;

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
            } else {
                responseStream = httpConn.getErrorStream();

            }
            // A reply body returns straight from inside the try; json is used only for the two
            // failure texts.
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                String v_message = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    v_message = v_message + line;
                }

                responseStream.close();
                return v_message;
            }
            Log.d("mk001", "null >");
            json = "Did not work!";

        } catch (IOException err) {
            err.printStackTrace();
            Log.d("mk001", "IOException X1y " + err.toString());
            json = "";
        }

        return json;
    }


    /**
     * Builds one batch of the upload from coletadados rows newer than cs.lastRowId for the current
     * inventory, check and area, posts it to /api/sendcollection and returns the raw reply. It
     * writes cs.totalCount, cs.sentCount, cs.lastRowId and cs.areaId on the worker thread, and the
     * default case of onPostExecute reads them to decide whether to chain. The state must already
     * hold inventoryId, checkId, areaId, employeeId, emailTo and dbHelper.
     */
    private Object collectionTransmit(String[] p_params) {
        CollectionSendState cs = (CollectionSendState) target;
        String v_inventory = cs.inventoryId;
        String v_emailto = cs.emailTo;
        // The object is filled in the order device, version, language, idcollect, the
        // type-specific keys, emptyarea, completed, collection and email; each key is accumulated
        // once, so every value stays a scalar rather than an array.
        JSONObject json_config = new JSONObject();
        String message = "";
        String json_sent = "";
        String v_type = "SINGLE";
        String v_idarea = "0";
        String v_starteddate = "";
        String v_completeddate = "";
        String v_collectname = "";
        try {

            // idcollect is 0 for the first batch of an area and afterwards the id onPostExecute
            // read from the previous reply's idcollect.
            json_config.accumulate("iddevice",  cs.deviceId);
            json_config.accumulate("version", AppUtils.getAppVersionName(cs.context));
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_config.accumulate("idcollect",  cs.collectId);

            String v_employeeid =  cs.employeeId;
            String v_check =  cs.checkId;

            // An inventory upload sends area, start and completion dates and employee. Otherwise
            // collectName goes with every body, a checkId other than "0" makes it a CHECK upload
            // with the check and employee, and both ids "0" keep SINGLE with inventory and area
            // sent as 0.
            if (!v_inventory.equals("0")) {
                v_idarea =  cs.areaId;
                v_type = "INVENTORY";
                v_starteddate =  cs.startedDate;
                v_completeddate =  cs.completedDate;


                json_config.accumulate("type", v_type);
                json_config.accumulate("idinventory", v_inventory);
                json_config.accumulate("idarea", v_idarea);
                json_config.accumulate("starteddate", v_starteddate);
                json_config.accumulate("completeddate", v_completeddate);
                json_config.accumulate("idemployee", v_employeeid);

            } else {
                v_collectname =  cs.collectName;
                if (!v_check.equals("0")) {
                    v_type = "CHECK";
                    json_config.accumulate("type", v_type);
                    json_config.accumulate("idcheck", v_check);
                    // getBytes uses the platform charset, UTF-8 on Android, so decoding the bytes
                    // as UTF-8 gives back the same text; a null collectName throws here and the
                    // catch below leaves an empty body.
                    json_config.accumulate("collectname", new String(v_collectname.getBytes(), "UTF-8"));
                    json_config.accumulate("idemployee", v_employeeid);


                } else {

                    json_config.accumulate("collectname", new String(v_collectname.getBytes(), "UTF-8"));
                    json_config.accumulate("type", v_type);
                    json_config.accumulate("idinventory", 0);
                    json_config.accumulate("idarea", 0);
                    json_config.accumulate("starteddate", null);
                    json_config.accumulate("completeddate", null);
                }
            }

            // Selects every unsent row of the area in ROWID order, with lastRowId written into the
            // SQL text and the three ids bound as arguments. Column positions 0 to 9 are read by
            // index below as sequence, code, qty, countdate, the area copied into cs.areaId,
            // extrainfo, qtypallet, qtyrow, qtycell and newdesc.
            String whereQuery = " SELECT ROWID, CODIGO, QTD, datetime(DATAHORA), IDAREA, INFOEXTRA, QTDPAL, CMD, BOX, DESCRICAO  " +
                    " FROM coletadados " +
                    " Where ROWID > " + cs.lastRowId +
                    " and IDINVENTARIO = ? " +
                    " and IDCONFERENCIA = ? " +
                    " and IDAREA = ? " +
                    " ORDER BY ROWID  ";

            SQLiteDatabase dbDados = cs.dbHelper.getReadableDatabase();
            Cursor rsDados = dbDados.rawQuery(whereQuery, new String[]{
                    String.valueOf(v_inventory), String.valueOf(v_check), String.valueOf(cs.areaId)});

            // moveToFirst also positions the cursor for the loop below. With rows left, emptyarea
            // is 0 and the area of the first row is copied into cs.areaId; with none, the request
            // still goes out with emptyarea 1, completed 1 and an empty collection array.
            if (rsDados.getCount() > 0) {
                rsDados.moveToFirst();
                cs.areaId = rsDados.getString(4);
                json_config.accumulate("emptyarea", 0);
            } else {
                json_config.accumulate("emptyarea", 1);
            }

            // rowsCount is the number of unsent rows before the cap below, because the query
            // covers everything after lastRowId.
            int rowsCount = rsDados.getCount();

            boolean completed = false;
            // Only the first batch of an area fixes totalCount, so later batches, whose queries
            // return fewer rows, do not shrink the total that the percentage and the chain test
            // use.
            if (cs.collectId == 0) {
                cs.totalCount = rowsCount;
            }

            // each request sends at most 256 rows
            if (rowsCount > 256) {
                rowsCount = 256;
            } else {
                // completed is 1 only on the batch that takes every remaining row. Example: 600
                // unsent rows go out as 256, 256 and 88 rows flagged 0, 0 and 1; exactly 256 rows
                // fit in one batch flagged 1.
                completed = true;
            }

            JSONObject jsonObject2 = null;
            json_config.accumulate("completed", completed ? 1 : 0);

            String v_cmd2 = "";

            JSONArray jsArray = new JSONArray();

            for (int lRow = 0; lRow < rowsCount; lRow++) {

                // sentCount counts rows packed into a request, before the server has answered;
                // onPostExecute compares it with totalCount to decide whether to send another
                // batch.
                cs.sentCount++;
                jsonObject2 = new JSONObject();
                v_cmd2 = "";
                jsonObject2.put("sequence", rsDados.getString(0));
                // Column 1 is CODIGO; the round trip through UTF-8 leaves the text unchanged on
                // Android, and a null code throws, which makes the catch below post an empty body.
                String codigo = new String(rsDados.getString(1).getBytes(), "UTF-8");
                // For these account ids, the part of the code from the first ';' on is split
                // off into qrdata, the ';' included. Example: "ABC;X1" is sent as code "ABC" and
                // qrdata ";X1". A code without ';' is sent unchanged with an empty qrdata. Other
                // accounts always send an empty qrdata.
                if (cs.accountId == 1 || cs.accountId == 11279 || cs.accountId == 145 ) {
                    if (codigo.contains(";")) {
                        int index = codigo.indexOf(";");
                        v_cmd2 = codigo.substring(index);
                        codigo = codigo.substring(0, index);

                    }
                    jsonObject2.put("qrdata", v_cmd2);
                }
                else {
                    jsonObject2.put("qrdata", "");
                }
                jsonObject2.put("code", codigo);
                // QTD is written with four decimals. String.format uses the default locale, so in
                // a locale with a decimal comma 2.5 becomes "2,5000" and the replace turns it into
                // "2.5000"; the value is sent as text, not as a JSON number.
                double aDouble = rsDados.getDouble(2);
                String value = String.format("%.4f", aDouble).replace(",", ".");
                jsonObject2.put("qty", value);
                // A null INFOEXTRA is sent as an empty string rather than left out; codigo is
                // reused only to hold this value, after code has been put.
                if (rsDados.getString(5) != null ) {
                    codigo = rsDados.getString(5);
                    jsonObject2.put("extrainfo", codigo);
                }
                else {
                    jsonObject2.put("extrainfo", "");
                }

                jsonObject2.put("qtypallet", rsDados.getInt(6));
                jsonObject2.put("qtyrow", rsDados.getInt(7));
                jsonObject2.put("qtycell", rsDados.getInt(8));

                // DESCRICAO goes out as newdesc, empty when the column is null, so the key is
                // present in every row.
                if (rsDados.getString(9) != null ) {
                    jsonObject2.put("newdesc", rsDados.getString(9));
                }
                 else {
                    jsonObject2.put("newdesc", "");
                }


                // Column 3 is SQLite's datetime(DATAHORA), text in the form YYYY-MM-DD HH:MM:SS.
                jsonObject2.put("countdate", rsDados.getString(3));

                // lastRowId advances with each packed row, before the reply is known, so the next
                // batch's query starts right after the last row of this one.
                cs.lastRowId = rsDados.getInt(0);
                jsArray.put(jsonObject2);
                rsDados.moveToNext();
            }

            rsDados.close();
            // The rows are serialized to text first and stored under collection as a string value,
            // so the body carries the array as escaped JSON text inside the outer object, not as a
            // nested array.
            String v_all_coletados = jsArray.toString();

            json_config.accumulate("collection", v_all_coletados.replaceAll("\"", "\\\""));
            // Email text longer than one character is trimmed as a whole and split on ';', each
            // piece becoming one element of the email array: "one;two" gives ["one","two"]. Spaces
            // next to an inner ';' stay in the pieces, and a shorter value adds no email key.
            if (v_emailto.length() > 1 ) {
                String[] arrayEmail = v_emailto.trim().split(";");
                JSONArray v_arremail = new JSONArray();
                for (int i = 0; i < arrayEmail.length; i++ ) {
                    v_arremail.put(arrayEmail[i]);
                }
                json_config.accumulate("email", v_arremail);
            }

            json_sent = json_config.toString();

        } catch (Exception erro) {
            // Any failure above, such as a null field or a database error, leaves an empty body
            // that is still posted below.
            json_sent = "";
        }

        try {
            // The reply is decoded as UTF-8 and returned at once; a null stream returns "Did not
            // work!" and an exception falls through to "".
            URL url = new URL(stocktakeServer() + "/api/sendcollection");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();
            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);
            param.flush();
            InputStream responseStream;

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();

            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
                String line = "";
                message = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    message = message + line;
                }
                responseStream.close();
                return message;

            } else {
                return "Did not work!";
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return "";

    }

    /**
     * Sends the sign-up form to /api/createaccount with the network country from TelephonyManager.
     * name is sent only when fullName is not null, while a null email or password throws and
     * leaves an empty body.
     */
    private Object createAccount(String[] p_params) {

        String response = "";
        CreateNewAccountActivity activity = (CreateNewAccountActivity) target;
        String result = "";
        String json = "";
        String v_device_id = activity.deviceId;

        JSONObject json_config = new JSONObject();
        try {
            // getNetworkCountryIso gives the lowercase ISO country code of the registered network,
            // or an empty string when none is known.
            TelephonyManager teleMgr = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            String v_countrycode = teleMgr.getNetworkCountryIso();
            json_config.accumulate("iddevice", v_device_id);
            json_config.accumulate("version", AppUtils.getAppVersionName(activity.getBaseContext()));
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_config.accumulate("countrycodevalue", v_countrycode);
            json_config.accumulate("osname", "ANDROID");
            json_config.accumulate("nickname", activity.nickname);
            json_config.accumulate("nameaccount", activity.accountName);
            if (activity.fullName != null)
                json_config.accumulate("name", new String(activity.fullName.getBytes(), "UTF-8"));

            json_config.accumulate("email", new String(activity.email.getBytes(), "UTF-8"));
            json_config.accumulate("password", new String(activity.password.getBytes(), "UTF-8"));

            json = json_config.toString();
        } catch (Exception erro) {
            json = "";
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/createaccount");
            Log.d("mk001",  url.toString());
            URLConnection connection = url.openConnection();
            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);
            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json);

            param.flush();

            int resCode = httpConn.getResponseCode();
            Log.d("mk001", " resCode:" + resCode);
            Log.d("mk001", httpConn.getResponseMessage());

            InputStream responseStream;


            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
                Log.d("mk001", httpConn.getResponseMessage());
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                response = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    response = response + line;
                }


                responseStream.close();
                result = response;


            } else {
                Log.d("mk001", "null >");
                result = "Did not work!";
            }

        } catch (IOException error) {
            error.printStackTrace();
            Log.d("mk001", "IOException X1 " + error.toString() );

        }

        // result stays "" when an IOException cut the request short.
        Log.d("mk001 result cn:", result);
        return result;

    }

    /**
     * Posts device id, version and language to /api/checklicense; case 3 of onPostExecute reads
     * haslicence from the reply to decide whether to export.
     */
    private Object checkLicense(String[] p_params) {

        ExportActivity activity = (ExportActivity) target;
        String json_sent = "";
        String result = "";
        JSONObject json_config = new JSONObject();
        try {
            String v_device_id = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            json_config.accumulate("iddevice", v_device_id);
            json_config.accumulate("version", AppUtils.getAppVersionName(activity.getBaseContext()));
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_sent = json_config.toString();
            Log.d("mk001 json sent:", json_sent);
        } catch (Exception erro) {
            json_sent = "";
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/checklicense");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);
            Log.d("mk001 p_json:", json_sent);
            param.flush();

            int resCode = httpConn.getResponseCode();
            Log.d("mk001", " resCode:" + resCode);
            Log.d("mk001", httpConn.getResponseMessage());

            InputStream responseStream;


            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
                Log.d("mk001", httpConn.getResponseMessage());
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                result = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    result = result + line;
                }


                responseStream.close();
                Log.d("mk001", "not null >" + result);


            } else {
                Log.d("mk001", "null >");
                result = "Did not work!";
            }

        } catch (IOException error) {
            error.printStackTrace();
            Log.d("mk001", "IOException X1 " + error.toString() );
            result = "";

        }

        Log.d("mk001", " sent->" + json_sent);
        Log.d("mk001 result:", result);
        return result;
    }

    /**
     * Lists the inventories for this device through /api/inventories; the body has the same three
     * keys as fetchChecks, and only the path differs.
     */
    private Object fetchInventories(String[] p_params) {



        String v_message = "";
        String json = "";
        String json_sent = "";
        InventariosActivity activity = (InventariosActivity) target;
        String v_device_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        JSONObject json_config = new JSONObject();
        try {
            json_config.accumulate("iddevice", v_device_id);
            json_config.accumulate("version", AppUtils.getAppVersionName(activity.getBaseContext()));
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_sent = json_config.toString();
            Log.d("mk001 json sent:", json_sent);

        } catch (Exception erro) {
            Log.d("mk001 erro json sent", erro.getLocalizedMessage());
            json_sent = "";
        }
        try {
            URL url = new URL(stocktakeServer() + "/api/inventories");
            Log.d("mk001", "https://app.stocktake.example/api/inventories");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            param.flush();

            int resCode = httpConn.getResponseCode();
            Log.d("mk001", " resCode:" + resCode);
            Log.d("mk001", httpConn.getResponseMessage());

            InputStream responseStream;

            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                v_message = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    v_message = v_message + line;
                }


                responseStream.close();
                json = v_message;

            } else {
                Log.d("mk001", "null >");
                json = "Did not work!";
            }

        } catch (IOException err) {
            err.printStackTrace();
            Log.d("mk001", "IOException X1y " + err.toString());

        }
        Log.d("mk001", " sent->   " + json_sent.toString());
        Log.d("mk001", " result-> " + json);

        return json;
    }

    /**
     * Requests product descriptions from /api/descriptions for the loader's inventory or check.
     * BaixarDescricoesActivity.maxOrder is read here on the worker thread and sent as maxsequence,
     * and the type follows the same inventory-before-check rule as case 1.
     */
    private Object fetchDescriptions(String[] p_params) {


        String v_device_id = "";
        JSONObject json_config = new JSONObject();
        InventoryLoader dt = (InventoryLoader) target;
        Context context = dt.context;
        String json_sent = "";
        String v_type = "";
        String json = "";
        String message = "";
        try {

            v_device_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            json_config.accumulate("iddevice", v_device_id);
            json_config.accumulate("version", AppUtils.getAppVersionName(context));
            json_config.accumulate("language", AppUtils.getLocaleTag());

            if (!dt.inventoryId.equals("0")) {
                v_type = "INVENTORY";
                json_config.accumulate("type", v_type);
            } else if (!dt.checkId.equals("0")) {
                v_type = "CHECK";
                json_config.accumulate("type", v_type);
            } else {
                v_type = "SINGLE";
                json_config.accumulate("type", v_type);
            }
            json_config.accumulate("idinventory", dt.inventoryId);
            json_config.accumulate("idcheck", dt.checkId);
            json_config.accumulate("maxsequence", String.valueOf(BaixarDescricoesActivity.maxOrder));

            json_sent = json_config.toString();
            Log.d("mk001 json sent:", json_sent);

        } catch (Exception erro) {
            json_sent = "";
        }
        try {
            URL url = new URL(stocktakeServer() + "/api/descriptions");
            Log.d("mk001",  url.toString());
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);
            Log.d("mk001 p_json sent->", json_sent);

            param.flush();

            int resCode = httpConn.getResponseCode();
            Log.d("mk001", " resCode:" + resCode);
            Log.d("mk001", httpConn.getResponseMessage());

            InputStream responseStream;

            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
                Log.d("mk001", httpConn.getResponseMessage());
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
                String line = "";
                message = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    message = message + line;
                }

                responseStream.close();
                json = message;
                Log.d("mk001", "not null >" + json);

            } else {
                Log.d("mk001", "null >");
                return "Did not work!";
            }

        } catch (Exception err) {
            Log.d("mk001 Exception", err.getLocalizedMessage());
            err.printStackTrace();
        }

        return json;
    }

    /**
     * Asks /api/account about the account bound to activity.deviceId; the body adds osname
     * ANDROID, which fetchRegisteredAccount leaves out although it posts to the same path.
     */
    private Object fetchAccountStatus(String[] p_params) {

        String json = "";
        MyAccountStatus activity = (MyAccountStatus) target;
        JSONObject json_config = new JSONObject();
        String json_sent = "";
        String response = "";
        String v_device_id = activity.deviceId;
        try {

            String v_version = AppUtils.getAppVersionName(activity.getBaseContext());
            json_config.accumulate("iddevice", v_device_id);
            json_config.accumulate("version", v_version);
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_config.accumulate("osname", "ANDROID");

            json_sent = json_config.toString();

            Log.d("mk001 json sent:", json_sent);

        } catch (Exception erro) {
            json_sent = "";
            Log.d("mk001 erro json sent", erro.getLocalizedMessage());
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/account");
            Log.d("mk001", "https://app.stocktake.example/api/account");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            Log.d("mk001 p_json:", json_sent);

            param.flush();

            int resCode = httpConn.getResponseCode();
            Log.d("mk001", " resCode:" + resCode);
            Log.d("mk001", httpConn.getResponseMessage());

            InputStream responseStream;

            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
                Log.d("mk001", httpConn.getResponseMessage());
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                response = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    response = response + line;
                }


                responseStream.close();
                json = response;

            } else {
                Log.d("mk001", "null >");
                json = "Did not work!";
            }

        } catch (IOException error) {
            error.printStackTrace();
            Log.d("mk001", "IOException X1 " + error.toString() );

        }

        Log.d("mk001", " sent->" + json_sent.toString());
        Log.d("mk001 result:", json);
        return json;
    }


    /**
     * Posts device id, version and language to /api/account; handleRegisterAccountResult then
     * opens MyAccountStatus on success, or a sign-up screen chosen by returnScreen.
     */
    private Object fetchRegisteredAccount(String[] p_params) {

        String json = "";
        RegisterMyAccount activity = (RegisterMyAccount) target;
        JSONObject json_config = new JSONObject();
        String json_sent = "";
        String response = "";
        String v_device_id = activity.deviceId;
        try {

            String v_version = AppUtils.getAppVersionName(activity.getBaseContext());
            json_config.accumulate("iddevice", v_device_id);
            json_config.accumulate("version", v_version);
            json_config.accumulate("language", AppUtils.getLocaleTag());

            json_sent = json_config.toString();
            Log.d("mk001 json sent:", json_sent);

        } catch (Exception erro) {
            json_sent = "";
            Log.d("mk001 erro json sent", erro.getLocalizedMessage());
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/account");
            Log.d("mk001", "https://app.stocktake.example/api/account");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            Log.d("mk001 p_json:", json_sent);

            param.flush();

            int resCode = httpConn.getResponseCode();
            Log.d("mk001", " resCode:" + resCode);
            Log.d("mk001", httpConn.getResponseMessage());

            InputStream responseStream;

            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
                Log.d("mk001", httpConn.getResponseMessage());
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                response = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    response = response + line;
                }


                responseStream.close();
                json = response;

            } else {
                Log.d("mk001", "null >");
                json = "Did not work!";
            }

        } catch (IOException error) {
            error.printStackTrace();
            Log.d("mk001", "IOException X2 " + error.toString() );

        }

        Log.d("mk001", " sent->" + json_sent.toString());
        Log.d("mk001 result rm:", json);
        return json;
    }

    /**
     * Posts the attach token with device id, nickname and network country to /api/attachdevice;
     * handleAttachDeviceResult parses the reply like an account reply.
     */
    private Object attachDevice(String[] p_params) {

        JSONObject json_config = new JSONObject();
        String json_sent = "";
        String response = "";
        String json = "";
        RegistrarToken activity = (RegistrarToken) target;
        try {
            TelephonyManager teleMgr0 = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            String v_countrycode0 = teleMgr0.getNetworkCountryIso();


            json_config.accumulate("iddevice", activity.deviceId);
            json_config.accumulate("version", AppUtils.getAppVersionName(activity.getBaseContext()));
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_config.accumulate("countrycodevalue", v_countrycode0);
            json_config.accumulate("osname", "ANDROID");
            json_config.accumulate("nickname", activity.nickname);
            // A failure while building the body leaves json_sent as "", which is still posted
            // below.
            json_config.accumulate("attachtoken", activity.attachToken);

            json_sent = json_config.toString();

            Log.d("mk001 json sent:", json_sent);

        } catch (Exception erro) {
            Log.d("mk001 erro json sent", erro.getLocalizedMessage());
            json_sent = "";
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/attachdevice");
            Log.d("mk001", "https://app.stocktake.example/api/attachdevice");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            Log.d("mk001 p_json:", json_sent);

            param.flush();

            int resCode = httpConn.getResponseCode();
            Log.d("mk001", " resCode:" + resCode);
            Log.d("mk001", httpConn.getResponseMessage());

            InputStream responseStream;

            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
                Log.d("mk001", httpConn.getResponseMessage());
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                response = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    response = response + line;
                }


                responseStream.close();
                json = response;

            } else {
                Log.d("mk001", "null >");
                json = "Did not work!";
            }

        } catch (IOException error) {
            error.printStackTrace();
            Log.d("mk001", "IOException X1 " + error.toString() );

        }

        Log.d("mk001", " sent->" + json_sent.toString());
        Log.d("mk001 result rt:", json);
        return json;
    }


    /**
     * Posts the device id and language to /api/ping. payload must be the device id String: any
     * other type makes the cast throw ClassCastException, which the catch turns into an empty
     * body.
     */
    private Object ping(String[] strings) {

        String json = "";
        String json_sent = "";

        ActivityHolder t = (ActivityHolder) target;

        JSONObject json_config = new JSONObject();
        try {
            String device = (String) t.payload;



            json_config.accumulate("iddevice", device);
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_sent = json_config.toString();
        } catch (Exception erro) {
            json_sent = "";
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/ping");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            param.flush();

            InputStream responseStream;

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                String line = "";
                // json_sent is reused as the reply buffer once the body has been written.
                json_sent = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    json_sent = json_sent + line;
                }

                responseStream.close();
                json = json_sent;

            } else {

                json = "Did not work!";
            }

        } catch (Exception erro) {
            erro.printStackTrace();
        }

        return json;
    }

    /**
     * Asks /api/reopenarea to reopen one area of an inventory for an employee; on OK,
     * handleReopenAreaResult deletes the area's local areafinalizado row.
     */
    private Object reopenArea(String[] strings) {

        String json = "";
        String json_sent = "";
        ReopenAreaState ra = (ReopenAreaState) target;


        JSONObject json_config = new JSONObject();
        try {

            // Every key comes from the state object; an exception while building is swallowed, so
            // json_sent stays "" and is posted as it is.
            json_config.accumulate("iddevice", ra.deviceId);
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_config.accumulate("idinventory", ra.inventoryId);
            json_config.accumulate("idarea", ra.areaId);
            json_config.accumulate("idemployee", ra.employeeId);

            json_sent = json_config.toString();

            Log.d("mk001 sent",  json_sent);

        } catch (Exception erro) {
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/reopenarea");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            param.flush();

            InputStream responseStream;

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                String line = "";
                json_sent = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    json_sent = json_sent + line;
                }

                responseStream.close();
                json = json_sent;

            } else {

                json = "Did not work!";
            }

        } catch (Exception erro) {
            erro.printStackTrace();
        }

        return json;
    }

    /**
     * Posts device id, language and employee id to /api/employeelogin; a failure building the body
     * leaves it empty, and it is still posted.
     */
    private Object employeeLogin(String[] strings) {

        String json = "";
        String json_sent = "";
        EmployeeLoginState el = (EmployeeLoginState) target;


        JSONObject json_config = new JSONObject();
        try {

            json_config.accumulate("iddevice", el.deviceId);
            json_config.accumulate("language", AppUtils.getLocaleTag());
            json_config.accumulate("idemployee", el.employeeId);

            json_sent = json_config.toString();

        } catch (Exception erro) {
        }

        try {
            URL url = new URL(stocktakeServer() + "/api/employeelogin");
            URLConnection connection = url.openConnection();

            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
            param.write(json_sent);

            param.flush();

            InputStream responseStream;

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
            } else {
                responseStream = httpConn.getErrorStream();

            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                String line = "";
                json_sent = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    json_sent = json_sent + line;
                }

                responseStream.close();
                json = json_sent;

            } else {

                json = "Did not work!";
            }

        } catch (Exception erro) {
            erro.printStackTrace();
        }

        return json;
    }


    /**
     * Posts a report request to /api/sendreport using BackgroundTintHelper fields as holders:
     * backgroundTintInfo must be the inventory id String, tintManager the device id and tintInfo
     * the employee id.
     */
    private Object sendReport(String[] p_params) {


        BackgroundTintHelper sr = (BackgroundTintHelper) target;
        String json_sent = "";
        String message = "";
        String v_inventory = (String) sr.backgroundTintInfo;


        try {

            JSONObject json_config = new JSONObject();
            json_config.accumulate("iddevice", (String) sr.tintManager);
            json_config.accumulate("language", AppUtils.getLocaleTag());

            // An inventory id of "0" posts only device and language; any other adds type INVENTORY
            // with the inventory and employee.
            if (!v_inventory.equals("0")) {
                json_config.accumulate("type", "INVENTORY");
                json_config.accumulate("idinventory", v_inventory);
                json_config.accumulate("idemployee", (String) sr.tintInfo);

            }

            json_sent = json_config.toString();

            Log.d("mk001 sent",  json_sent);
        } catch (Exception ignored) {
        }


        try {
            InputStream responseStream;
            URL url = new URL(stocktakeServer() + "/api/sendreport");
            URLConnection connection = url.openConnection();
            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }

            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            httpConn.connect();

            OutputStreamWriter param = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");

            param.write(json_sent);


            param.flush();


            int resCode = httpConn.getResponseCode();

            if (resCode == HttpURLConnection.HTTP_OK) {
                responseStream = httpConn.getInputStream();
            } else {
                responseStream = httpConn.getErrorStream();
            }
            if (responseStream != null) {

                BufferedReader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                String line = "";
                message = "";      // Append server response in string
                while ((line = in.readLine()) != null) {
                    message = message + line;
                }

                responseStream.close();
                return message;

            } else {
                // Here the failure texts are stored in json_sent, the variable this method
                // returns.
                json_sent = "Did not work!";
            }
        } catch (Exception erro) {
            erro.printStackTrace();
            json_sent = "";
        }


        return json_sent;
    }



    /**
     * Runs on the main thread with the text returned by doInBackground. Cases 0, 1, 3, 13 and the
     * default are handled inline and the rest by the private handle methods below; each reads
     * status and treats only "OK" as success.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (taskType) {
            case 0: {
                ChecksActivity activity = (ChecksActivity) target;
                // The request dialog is dismissed before parsing, so the save dialog created on
                // success replaces a closed one.
                activity.progressDialog.dismiss();

                String v_message = "";
                String files = (String) result;

                try {

                    // The parsed reply goes into a static field of ChecksActivity, which keeps
                    // only the latest check reply.
                    ChecksActivity.resultJson = new JSONObject((String) files);
                    // success starts at 0 and turns 1 only for status OK; a reply that is not JSON
                    // never reaches this line, and the catch sets 0.
                    activity.success = 0;
                    if (ChecksActivity.resultJson.has("status")) {
                        if (ChecksActivity.resultJson.getString("status").equals("OK")) {
                            Log.d("mk001:", "TAG_STATUS -->" + "OK");
                            activity.success = 1;
                        }
                    }

                    // message gets a trailing newline; without a message key the activity keeps
                    // its earlier text, and an empty text suppresses the alert at the end.
                    if (ChecksActivity.resultJson.has("message")) {
                        v_message = ChecksActivity.resultJson.getString("message") + "\n";
                        activity.message =v_message;

                    }
                    // getJSONArray throws when checks is missing, so even an OK reply without it
                    // ends in the catch with success 0. A row missing any key read below also
                    // stops the loop there; rows added before it stay in checkList.
                    activity.checks = ChecksActivity.resultJson.getJSONArray("checks");



                    Log.d("mk001 json2:", ChecksActivity.resultJson.toString());
                    for (int i = 0; i < activity.checks.length(); i++) {
                        JSONObject row = activity.checks.getJSONObject(i);

                        String v_idcheck = row.getString("IDCHECKCOUNTING");
                        String v_descricao = row.getString("DESCRIPTION");
                        String v_dataupd = row.getString("DATEINFO");
                        // IDOPTPALLET is read with getInt, which also accepts a numeric string
                        // such as "3"; a non-numeric value throws JSONException.
                        String v_idpallet = String.valueOf(row.getInt("IDOPTPALLET"));
                        String v_employeecontrol = row.getString("EMPLOYEECONTROL");
                        String v_qtyitems = row.getString("QTYITEMS");

                        String v_opc_editdesc = row.getString("ALLOWDATAEDIT");
                        String v_opc_listmode = row.getString("IDOPTLISTMODE");
                        String v_opc_leitura_coletor = row.getString("IDOPTREADCODE");

                        String v_source_inv = row.getString("SOURCEINVENTORY");
                        String v_checkmode =  row.getString("IDCHECKMODE");

                        Log.d("mk001","xx"
                                + " v_checkmode:" + v_checkmode
                                + " v_opc_editdesc:" + v_opc_editdesc
                                + " v_opc_listmode:" + v_opc_listmode);


                        // Server read-code options "1", "2" and "3" become local "0", "1" and "2",
                        // and anything else is "0"; the result picks the icon from
                        // AppUtils.iconIds by index.
                        String v_opc_lerbase = "0";
                        if (v_opc_leitura_coletor.equals("1"))
                            v_opc_lerbase = "0";
                        else if (v_opc_leitura_coletor.equals("2"))
                            v_opc_lerbase = "1";
                        else if (v_opc_leitura_coletor.equals("3"))
                            v_opc_lerbase = "2";
                        int icons_index = 0;

                        try {
                            icons_index = Integer.parseInt(v_opc_lerbase);
                        } catch (NumberFormatException nfe) {
                        }

                        // Every value put in this map is a String, which the save loop below
                        // relies on when it casts each value back with (String).
                        HashMap<String, Object> map = new HashMap<String, Object>();

                        // adding each child node to HashMap key => value
                        map.put("IDCHECKCOUNTING", v_idcheck);
                        map.put("DESCRIPTION", v_descricao);
                        map.put("opc_lerbase_img", Integer.toString(AppUtils.iconIds[icons_index]));
                        map.put("IDOPTREADCODE", v_opc_lerbase);
                        map.put("allowdataedit", v_opc_editdesc);
                        map.put("idoptlistmode", v_opc_listmode);
                        map.put("DATEINFO", v_dataupd);
                        map.put("idoptpallet", Integer.toString(Integer.parseInt(v_idpallet)));
                        map.put("EMPLOYEECONTROL", v_employeecontrol);
                        map.put("QTYITEMS", v_qtyitems);
                        map.put("SOURCEINVENTORY", v_source_inv);
                        map.put("IDCHECKMODE", v_checkmode);

                        // adding HashList to ArrayList
                        activity.checkList.add(map);
                    }
                } catch (JSONException e) {
                    activity.success = 0;
                    e.printStackTrace();
                }

                // The empty state is updated from the list size whether or not the reply
                // succeeded.
                activity.updateEmptyState(activity.checkList.size(), true);

                if (activity.success == 1) {
                    activity.adapter = new ItemListAdapter(activity);
                    activity.listView.setAdapter(activity.adapter);
                    // Cria um progress dialog
                    activity.progressDialog = new ProgressDialog(activity);

                    activity.progressDialog.setMessage(activity.getString(R.string.aguarde));
                    activity.progressDialog.setIndeterminate(false);
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();

                    // Everything below runs on the main thread; the table is emptied and refilled
                    // with one insert per check, outside any transaction.
                    SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
                    // conferencia is emptied before the new checks are inserted, so the local
                    // table holds only the latest list from the server.
                    long apagou = db.delete("conferencia", null, null);
                    if (apagou == -1) {
                        Toast.makeText(activity.getBaseContext(),
                                activity.getString(R.string.error_while_clean_db) + "conferencia",
                                Toast.LENGTH_SHORT
                        ).show();
                    }


                    for (int lRow = 0; lRow < activity.checkList.size(); lRow++) {

                        String v_idcheck = (String) activity.checkList.get(lRow).get("IDCHECKCOUNTING");
                        String v_descricao = (String) activity.checkList.get(lRow).get("DESCRIPTION");
                        String v_opc_readcode = (String) activity.checkList.get(lRow).get("IDOPTREADCODE");
                        String v_opc_editdesc = (String) activity.checkList.get(lRow).get("allowdataedit");
                        String v_opc_listmode = (String) activity.checkList.get(lRow).get("idoptlistmode");
                        String v_dataupd = (String) activity.checkList.get(lRow).get("DATEINFO");
                        String v_opc_pallets = (String) activity.checkList.get(lRow).get("idoptpallet");
                        String v_employeecontrol = (String) activity.checkList.get(lRow).get("EMPLOYEECONTROL");
                        String v_qtyitems = (String) activity.checkList.get(lRow).get("QTYITEMS");
                        String v_source_inv = (String) activity.checkList.get(lRow).get("SOURCEINVENTORY");
                        String v_checkmode =  (String) activity.checkList.get(lRow).get("IDCHECKMODE");

                        // DATEINFO is parsed as yyyy-MM-dd HH:mm:ss and shown and stored as
                        // dd/MMM/yyyy HH:mm:ss, with the month as a short name in the default
                        // locale; text that does not parse is kept unchanged.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat newFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");

                        String finalString = "";
                        try {
                            finalString = newFormat.format(formatter.parse(v_dataupd));
                        } catch (ParseException e) {
                            finalString = (String) activity.checkList.get(lRow).get("DATEINFO");
                            e.printStackTrace();
                        }

                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("IDCHECKCOUNTING", v_idcheck);
                        map.put("DESCRIPTION", v_descricao);
                        map.put("opc_lerbase_img", (String) activity.checkList.get(lRow).get("opc_lerbase_img"));
                        map.put("IDOPTREADCODE", v_opc_readcode);
                        map.put("DATEINFO", finalString);
                        map.put("allowdataedit", v_opc_editdesc);
                        map.put("idoptlistmode", v_opc_listmode);
                        map.put("idoptpallet", v_opc_pallets);
                        map.put("EMPLOYEECONTROL", v_employeecontrol);
                        map.put("QTYITEMS", v_qtyitems);
                        map.put("SOURCEINVENTORY", v_source_inv);
                        map.put("IDCHECKMODE", v_checkmode);

                        // The adapter gets the formatted date, while checkList keeps the server's
                        // text.
                        activity.adapter.items.add(map);
                        activity.adapter.notifyDataSetChanged();

                        // Retorno dos dados pra inserção no SQLite
                        ContentValues values = new ContentValues();
                        values.put("IDCONFERENCIA", v_idcheck);
                        values.put("DESCRICAO", v_descricao);
                        values.put("OPC_LERBASE", v_opc_readcode);
                        values.put("ALLOWDATAEDIT", v_opc_editdesc);
                        values.put("IDOPTLISTMODE", v_opc_listmode);
                        values.put("IDOPTPALLET", v_opc_pallets);
                        values.put("EMPLOYEECONTROL", v_employeecontrol);
                        values.put("QTYITEMS", v_qtyitems);
                        values.put("DATEINFO", finalString);
                        values.put("SOURCEINVENTORY", v_source_inv);
                        values.put("CHECKMODE", v_checkmode);



                        // A failed insert returns -1, shows a toast, and the loop goes on with the
                        // next check.
                        long result_3 = db.insert("conferencia", null, values);
                        if (result_3 == -1) {
                            Toast.makeText(activity.getBaseContext(),
                                    activity.getString(R.string.erro_insert_ses_tab) + ".",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    activity.progressDialog.dismiss();
                    db.close();

                    // getReadableDatabase normally hands back the same writable database, which
                    // lets the DELETE run here.
                    SQLiteDatabase dbClean = activity.dbHelper.getReadableDatabase();
                    // Deletes items of checks that are no longer in CONFERENCIA. It has to run
                    // after the inserts above; run while the table was still empty, it would
                    // delete every item.
                    String sql = "DELETE FROM ITENSCONFERENCIA WHERE IDCONFERENCIA NOT IN (SELECT IDCONFERENCIA FROM CONFERENCIA)";
                    dbClean.execSQL(sql);
                    dbClean.close();

                }


                // The alert appears only for a failed reply that has a message; a reply that did
                // not parse keeps whatever message the activity held.
                if (activity.success == 0 && activity.message.length() > 0) {
                    AlertDialog.Builder alerta3;
                    alerta3 = new AlertDialog.Builder(activity);
                    alerta3.setPositiveButton(R.string.ok, new DialogActionListener(1));
                    String msg_main = activity.getString(R.string.msg_alert_msg);
                    alerta3.setTitle(msg_main);
                    alerta3.setIcon(2131165312);
                    alerta3.setMessage(activity.message);
                    alerta3.create().show();
                }

                break;
            }
            // Config reply: the options it carries are shown, saved for the current inventory,
            // check or single collection, and used to pick the list mode.
            case 1: {

                String v_message = "";
                String files = (String) result;
                ConfigActivity activity = (ConfigActivity) target;
                activity.progressDialog.dismiss();

                try {

                    // Every option is optional: a key absent from the reply leaves the activity's
                    // previous value, and that value is still written to the preferences below.
                    ConfigActivity.resultJson = new JSONObject(files);


                    if (ConfigActivity.resultJson.has("status")) {
                        if (ConfigActivity.resultJson.getString("status").equals("OK")) {
                            Log.d("mk001:", "TAG_STATUS -->" + "OK");
                        }
                    }


                    // message
                    if (ConfigActivity.resultJson.has("message")) {
                        v_message = ConfigActivity.resultJson.getString("message");
                        activity.message = v_message;
                        Log.d("mk001:", "v_message:" + v_message);
                    }

                    if (ConfigActivity.resultJson.has("employeecontrol")) {
                        activity.employeeControl = ConfigActivity.resultJson.getString("employeecontrol");

                    }
                    if (ConfigActivity.resultJson.has("idoptpallet")) {
                        activity.palletOption = ConfigActivity.resultJson.getString("idoptpallet");

                    }


                    if (ConfigActivity.resultJson.has("allowdataedit")) {
                        activity.allowDataEdit = ConfigActivity.resultJson.getString("allowdataedit");

                    }

                    if (ConfigActivity.resultJson.has("idoptlistmode")) {
                        activity.listMode = ConfigActivity.resultJson.getString("idoptlistmode");

                    }
                    // leitura coletor
                    if (ConfigActivity.resultJson.has("idoptreadcode")) {
                        // Same mapping as for checks: "1", "2", "3" become "0", "1", "2", anything
                        // else "0"; for example "3" is stored as "2".
                        activity.readCodeOption = ConfigActivity.resultJson.getString("idoptreadcode");
                        if (activity.readCodeOption.equals("1")) {
                            activity.readCodeOption = "0";
                        } else if (activity.readCodeOption.equals("2")) {
                            activity.readCodeOption = "1";
                        } else if (activity.readCodeOption.equals("3")) {
                            activity.readCodeOption = "2";
                        } else
                            activity.readCodeOption = "0";

                    }

                    // Mode 0 is MODE_PRIVATE. The editor collects the shared keys, then the
                    // per-type keys, and the single apply at the end writes them together in the
                    // background.
                    SharedPreferences shared = activity.getSharedPreferences("MyPrefsFile3", 0);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("IDOPTREADCODE", activity.readCodeOption);
                    editor.putString("allowdataedit", activity.allowDataEdit);
                    editor.putString("idoptlistmode", activity.listMode);
                    editor.putString("idoptpallet", activity.palletOption);
                    editor.putString("employeecontrol", activity.employeeControl);

                    // The options are shown before they are saved, and showListMode is called last
                    // with the read-code option.
                    activity.showConfiguration(activity.readCodeOption, activity.palletOption, activity.employeeControl, activity.allowDataEdit, activity.listMode);

                    // An inventory or a check saves its options through saveConfiguration; only a
                    // SINGLE collection keeps them in the _ca preference keys, which have no
                    // employeecontrol entry.
                    if (!activity.inventoryId.equals("0")) {
                        activity.saveConfiguration(activity.readCodeOption, activity.palletOption, activity.employeeControl, activity.allowDataEdit, activity.listMode);

                    } else if (!activity.checkCountId.equals("0")) {
                        activity.saveConfiguration(activity.readCodeOption, activity.palletOption, activity.employeeControl, activity.allowDataEdit, activity.listMode);

                    } else {
                        editor.putString("opc_lerbase_ca", activity.readCodeOption);
                        editor.putString("opc_pallet_ca", activity.palletOption);
                        editor.putString("allowdataedit_ca", activity.allowDataEdit);
                        editor.putString("idoptlistmode_ca", activity.listMode);

                    }
                    editor.apply();


                    Log.d("mk002", "SALVO: v_opc_editdesc:" + activity.allowDataEdit + " v_opc_listmode:" + activity.listMode);

                    activity.showListMode(activity.readCodeOption);
                    Log.d("mk02:", ConfigActivity.resultJson.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast runs on every outcome with the activity's current message, including
                // after a failed parse.
                Toast.makeText(activity.getBaseContext(), activity.message, Toast.LENGTH_LONG).show();
                break;
            }
            case 2:
                handleCreateAccountResult(result);
                break;

            case 3: {

                // License reply for an export.
                final String result3 = (String) result;

                ExportActivity activity3 = (ExportActivity) target;
                activity3.runOnUiThread(new UiRunnable(9, this));


                String v_message_3 = "";

                try {
                    // ExportActivity.resultJson is static and keeps the latest license reply.
                    ExportActivity.resultJson = new JSONObject(result3);
                    Log.d("mk001:", "result->" + result3);
                    activity3.success = 0;

                    // Export needs status OK and a haslicence value other than 0; haslicence 0
                    // shows a no-license toast, and an OK reply without haslicence exports
                    // nothing.
                    if (ExportActivity.resultJson.has("status")) {
                        if (ExportActivity.resultJson.getString("status").equals("OK")) {
                            Log.d("mk001:", "TAG_STATUS -->" + "OK");
                            activity3.success = 1;

                            if (ExportActivity.resultJson.has("haslicence")) {
                                Log.d("mk001:", "v_haslicense 01 ->" + activity3.hasLicense);
                                activity3.hasLicense = ExportActivity.resultJson.getInt("haslicence");
                                if (activity3.hasLicense == 0) {
                                    Toast.makeText(activity3.getBaseContext(), "No License Found!", Toast.LENGTH_LONG).show();
                                    Log.d("mk001:", "NAO exportar!!");
                                } else {
                                    Log.d("mk001:", "exportar!!");
                                    activity3.exportDatabaseToFile();
                                    Toast.makeText(activity3.getBaseContext(),
                                            "File exported successfully.",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            }


                        }
                    }



                    // message
                    if (ExportActivity.resultJson.has("message")) {
                        // The message gets a trailing newline and is shown below only when success
                        // is 0.
                        v_message_3 = ExportActivity.resultJson.getString("message") + "\n";
                        activity3.message =v_message_3;

                    }




                } catch (JSONException e) {
                    activity3.success = 0;
                    e.printStackTrace();
                }

                // On success the export branch above has already given its own toast, so only a
                // log line is added here.
                if (activity3.success == 1) {
                    Log.d("mk001:", "v_haslicense->" + activity3.hasLicense);
                } else {
                    // message

                    Toast.makeText(activity3.getBaseContext(), activity3.message, Toast.LENGTH_LONG).show();

                }

                break;
            }

            case 4:
                handleInventoriesResult(result);
                break;

            case 5: {
                handleDescriptionsResult(result);
                break;
            }

            case 6:

                handleAccountStatusResult(result);

                break;

            case 7:
                handleRegisterAccountResult(result);
                break;

            case 8:

                handleAttachDeviceResult(result);

                break;

            case 9:


                handleSectorsResult(result);
                break;


            case 10:

                handleDivergenceResult(result);
                break;

            case 11:

                handleEmployeeLoginResult(result);
                break;

            case 12:
                handleReopenAreaResult(result);
                break;

            // Case 13 leaves the parsed reply in the static ActivityHolder.json and reduces status
            // to "0" for OK and "1" for anything else.
            case 13: {
                String v_code="";
                String v_message13="";
                String files = (String) result;
                ActivityHolder t = (ActivityHolder) target;


                try {

                    ActivityHolder.json = new JSONObject(files);

                    Log.d("mk001", "jObj_result " + ActivityHolder.json.toString());

                    if (ActivityHolder.json.has("status")) {
                        v_code = ActivityHolder.json.getString("status");

                        if (v_code.equals("OK")) {
                            v_code = "0";
                        } else {
                            v_code = "1";
                        }
                     }

                    if (ActivityHolder.json.has("message")) {
                        v_message13 = ActivityHolder.json.getString("message");

                     }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            case 14:

                handleSendReportResult(result);
                break;

            case 15:

                handleImageUploadResult(result);
                break;


            // Handles one batch reply of the collection upload and takes one of three paths: send
            // the next batch of the same area, close the area and move to the next pending one, or
            // close the area and stop. The dialog is dismissed only when an area is closed.
            default: {

                final String result15 = (String) result;
                String v_message15 = "";

                CollectionSendState cs15 = (CollectionSendState) target;
                AlertDialog.Builder alerta1 = new AlertDialog.Builder(cs15.context);
                alerta1.setPositiveButton(R.string.ok,
                        new DialogActionListener(13));


                try {
                    // CollectionSendState.resultJson is static and holds only the latest batch
                    // reply.
                    CollectionSendState.resultJson = new JSONObject((String) result15);
                    cs15.success = 0;
                    if (CollectionSendState.resultJson.has("status")) {
                        if (CollectionSendState.resultJson.getString("status").equals("OK")) {
                            cs15.success = 1;
                        }
                    }

                    // message
                    if (CollectionSendState.resultJson.has("message")) {

                        v_message15 = CollectionSendState.resultJson.getString("message");

                    }

                    // collectId is reset before idcollect is read, so a reply without idcollect
                    // makes the next batch start as a new upload, with a fresh totalCount and a
                    // new dialog.
                    cs15.collectId = 0;
                    if (CollectionSendState.resultJson.has("idcollect")) {
                        cs15.collectId = CollectionSendState.resultJson.getInt("idcollect");

                    }
                } catch (JSONException e) {
                    cs15.success = 0;
                    e.printStackTrace();
                }

                // Chain step: another batch goes out with the same state while fewer rows were
                // packed than totalCount. Example: totalCount 600 chains after 256 and after 512;
                // after the third batch sentCount is 600 and the area is closed. A failed batch
                // ends the area at once.
                if ( cs15.success == 1 && cs15.sentCount < cs15.totalCount ) {
                    new RemoteTask(16, cs15).execute();
                } else {
                    cs15.progressDialog.dismiss();

                    if (cs15.success == 1) {

                        // On success the area is marked FINALIZADO 'S' and TRASMITIDO 'S' in
                        // areafinalizado, inserting the row when none exists and updating it
                        // otherwise.
                        final String area = cs15.areaId;
                        final SQLiteDatabase dbc_3 = cs15.dbHelper.getWritableDatabase();

                        Cursor  c = dbc_3.rawQuery("SELECT IDAREA FROM areafinalizado WHERE IDAREA = ? ",
                                new String[]{String.valueOf(area)});

                        if (c.getCount() == 0) {
                            ContentValues values_2 = new ContentValues();
                            values_2.put("IDAREA", area);
                            values_2.put("FINALIZADO", "S");
                            values_2.put("TRASMITIDO", "S");
                            long result_2 = dbc_3.insert("areafinalizado", null, values_2);
                            if (result_2 == -1) {
                                Toast.makeText(cs15.context,
                                        cs15.context.getString(R.string.erro_insert_ses_tab),
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                        } else {
                            dbc_3.execSQL("UPDATE areafinalizado SET TRASMITIDO = 'S', FINALIZADO = 'S' WHERE IDAREA = ? ",
                                    new Object[]{String.valueOf(area)});

                        }
                        c.close();

                        dbc_3.close();


                        // deleteAfterSend removes the area's rows from coletadados only after
                        // every batch of the area succeeded; the delete matches on inventory,
                        // check and area, not on ROWID.
                        if (cs15.deleteAfterSend) {
                            SQLiteDatabase db = cs15.dbHelper.getReadableDatabase();
                            String  sql = "DELETE FROM coletadados WHERE IDINVENTARIO = ? and IDCONFERENCIA = ? and IDAREA = ? ";
                            db.execSQL(sql, new Object[]{String.valueOf(cs15.inventoryId),
                                    String.valueOf(cs15.checkId), String.valueOf(cs15.areaId)});
                            db.close();
                        }


                    } else {

                        // On failure the server's message is shown; the area's areafinalizado row
                        // is then deleted when removeOnFailure is set, or kept with TRASMITIDO set
                        // to 'N'.
                        Toast.makeText(cs15.context, v_message15, Toast.LENGTH_LONG).show();
                        SQLiteDatabase dbc_2 =  cs15.dbHelper.getReadableDatabase();

                        if (cs15.removeOnFailure) {

                            String  sql = "DELETE FROM areafinalizado WHERE IDAREA = ? ";
                            dbc_2.execSQL(sql, new Object[]{String.valueOf(cs15.areaId)});
                        }

                        else {

                            dbc_2.execSQL("UPDATE areafinalizado SET TRASMITIDO = 'N' WHERE IDAREA = ? ",
                                    new Object[]{String.valueOf(cs15.areaId)});
                           }


                        dbc_2.close();


                    }



                    ArrayList<String> areas;
                    // pendingAreas, when not null, holds the areas of a multi-area send with the
                    // current one at index 0. It must still contain that entry, because remove(0)
                    // on an empty list throws IndexOutOfBoundsException.
                    areas = cs15.pendingAreas;
                    if (null != areas) {
                        // # Exlui itens
                        areas.remove(0);

                        // With areas left, the next one becomes current and every per-area counter
                        // goes back to 0 before the next chain starts, which also makes
                        // onPreExecute create a new dialog.
                        if (areas.size() > 0) {


                            cs15.areaId = areas.get(0);
                            cs15.collectId = 0;
                            cs15.totalCount = 0;
                            cs15.sentCount = 0;
                            cs15.lastRowId = 0;
                            cs15.success = 0;


                            // loadDateRange runs after areaId has been switched and before the
                            // chained request reads the state.
                            cs15.loadDateRange();
                            new RemoteTask(16, cs15).execute();
                        } else {

                            // The final toast appears once, after the last area, and only when
                            // that last area succeeded; failed areas showed their own message
                            // above.
                            if (cs15.success == 1) {
                                Toast.makeText(cs15.context, v_message15, Toast.LENGTH_LONG).show();

                            }

                        }
                    } else {
                        if (cs15.success == 1) {

                            Toast.makeText(cs15.context, v_message15, Toast.LENGTH_LONG).show();

                        }

                    }


                    // reloadSectors triggers a static reload of the sector screen each time an
                    // area is closed, including when another area follows.
                    if (cs15.reloadSectors) {
                        SetorAreaActivity.loadDataFromDatabase();
                    }

                }
                break;
            }


        }
    }

    /**
     * Parses the create-account reply and shows an alert with its outcome. On OK it collects the
     * account settings and stores them with AppUtils.saveAccountPrefs; otherwise the alert text is
     * the message followed by the per-field errors. Any exception, not only JSONException, sets
     * success 0 and shows the raw reply text.
     */
    private void handleCreateAccountResult(Object result) {

        final String files = (String) result;
        CreateNewAccountActivity activity = (CreateNewAccountActivity) target;
        activity.progressDialog.dismiss();
        AlertDialog.Builder alerta = new AlertDialog.Builder(activity);
        alerta.setPositiveButton(R.string.ok, new ConfirmDialogClickListener(0, this));
        // Fields the reply leaves out keep these defaults: 0 for the account id, "N" for sendemail
        // and an empty text for the rest.
        int v_customeraccount = 0;
        String v_lerbase = "";
        String v_accountname = "";
        String v_branchname = "";
        String v_idoptpallet = "";
        String v_sendemail = "N";
        String v_charsremove = "";
        String v_listmode = "";
        String v_handlecode = "";
        String v_handlecodeconfig = "";
        String v_allowdataedit = "";
        String v_fixedlogo = "";
        String v_customfunctions = "";


        try {

            JSONObject json = new JSONObject(files);


            Log.d("mk0012:", "xx ->" + json.toString());


            activity.success = 0;
            if (json.has("status")) {

                if (json.getString("status").equals("OK")) {
                    Log.d("mk001:", "TAG_STATUS -->" + "OK");
                    activity.success = 1;
                    if (json.has("idaccount")) {
                        v_customeraccount = json.getInt("idaccount");
                    }
                    if (json.has("accountname")) {
                        v_accountname = json.getString("accountname");
                    }
                    if (json.has("branchname")) {
                        v_branchname = json.getString("branchname");
                    }
                    if (json.has("sendemail")) {
                        v_sendemail = json.getString("sendemail");
                    }
                    if (json.has("charsremove")) {
                        v_charsremove = json.getString("charsremove");
                    }
                    if (json.has("idoptlistmode")) {
                        v_listmode = json.getString("idoptlistmode");
                    }
                    if (json.has("allowdataedit")) {
                        v_allowdataedit = json.getString("allowdataedit");
                    }
                    if (json.has("handlecode")) {
                        v_handlecode = json.getString("handlecode");
                    }
                    if (json.has("handlecodeconfig")) {
                        v_handlecodeconfig = json.getString("handlecodeconfig");
                    }
                    if (json.has("fixedlogo")) {
                        v_fixedlogo = json.getString("fixedlogo");
                    }
                    if (json.has("customfunctions")) {
                        v_customfunctions = json.getString("customfunctions");
                    }
                    // A present idoptreadcode "1", "2" or "3" becomes "0", "1" or "2", and any
                    // other value "0"; when the key is missing, v_lerbase stays "".
                    if (json.has("idoptreadcode")) {
                        v_lerbase = json.getString("idoptreadcode");
                        if (v_lerbase.equals("1")) {
                            v_lerbase = "0";
                        } else if (v_lerbase.equals("2")) {
                            v_lerbase = "1";
                        } else if (v_lerbase.equals("3")) {
                            v_lerbase = "2";
                        } else {
                            v_lerbase = "0";
                        }
                    }


                    if (json.has("idoptpallet")) {
                        v_idoptpallet = json.getString("idoptpallet");
                    }


                }
            }


            // message

            if (json.has("message")) {
                // message replaces the activity's text; the field errors below are appended after
                // it, and without a message key they are appended to whatever text it held.
                activity.message = json.getString("message") + "\n";
            }


            // When the reply has errors, extractFieldError receives the raw reply text and one
            // field name per call, and its results are concatenated in this fixed order.
            if (json.has("errors")) {
                activity.message = activity.message + activity.extractFieldError(files, "nameaccount");
                activity.message = activity.message + activity.extractFieldError(files, "name");
                activity.message = activity.message + activity.extractFieldError(files, "iddevice");
                activity.message = activity.message + activity.extractFieldError(files, "osname");
                activity.message = activity.message + activity.extractFieldError(files, "nickname");
                activity.message = activity.message + activity.extractFieldError(files, "language");
                activity.message = activity.message + activity.extractFieldError(files, "email");
                activity.message = activity.message + activity.extractFieldError(files, "password");
            }

        } catch (Exception e) {
            // The raw reply becomes the message, so "Did not work!" or an empty text is what the
            // alert shows when no JSON came back.
            activity.success = 0;
            Log.d("mk001:", "JSONException001");
            activity.message = files;

        }

        // Sucesso
        if (activity.success == 1) {
            alerta.setTitle(2131755373);
            alerta.setIcon(2131165308);
            alerta.setMessage(activity.message);
            // Saved only on success; the values read above, or their defaults, go to
            // AppUtils.saveAccountPrefs.
            AppUtils.saveAccountPrefs(
                activity.getBaseContext(),
                v_customeraccount,
                v_accountname,
                v_branchname,
                v_lerbase,
                v_idoptpallet,
                v_sendemail,
                v_charsremove,
                v_listmode,
                v_fixedlogo,
                v_handlecode,
                v_handlecodeconfig,
                v_allowdataedit,
                v_customfunctions
            );
        } else {
            alerta.setTitle(2131755372);
            alerta.setIcon(2131165305);
            alerta.setMessage(activity.message);
        }
        alerta.create().show();

    }

    /**
     * Stores one page of product descriptions, then either requests the next page with the same
     * loader or ends the download with an alert. Another page is requested while localCount
     * differs from pendingCount and success is still 1. After the last page, when hasMore is
     * false, the options are saved and a queued check download can start.
     */
    private void handleDescriptionsResult(Object result) {
        InventoryLoader dt = (InventoryLoader) target;
        String files = (String) result;

        try {
            // InventoryLoader.resultJson is static and keeps only the latest page.
            InventoryLoader.resultJson = new JSONObject(files);
            Log.d("mk001", InventoryLoader.resultJson.toString());
            dt.success = 0;
            if (InventoryLoader.resultJson.has("status") && InventoryLoader.resultJson.getString("status").equals("OK")) {
                Log.d("mk001:", "TAG_STATUS -->" + "OK");
                dt.success = 1;
            }

            // message
            if (InventoryLoader.resultJson.has("message")) {
                dt.message = InventoryLoader.resultJson.getString("message");
                Log.d("mk001:", "v_message:" + dt.message);
            }

            // pendingCount is replaced only when the reply has total; onPreExecute of the next
            // page and the comparisons below read it.
            if (InventoryLoader.resultJson.has("total")) {
                BaixarDescricoesActivity.pendingCount = InventoryLoader.resultJson.getInt("total");
            }

            // hasMore keeps its earlier value when the reply has no continue key.
            if (InventoryLoader.resultJson.has("continue")) {
                dt.hasMore = InventoryLoader.resultJson.getBoolean("continue");
            }
            Log.d("mk001:", "total:" + BaixarDescricoesActivity.pendingCount);

            // The products array and the options are read only for an OK reply.
            if (dt.success == 1) {
                dt.products = InventoryLoader.resultJson.getJSONArray("products");

                if (InventoryLoader.resultJson.has("idoptpallet")) {
                    dt.palletOption = InventoryLoader.resultJson.getString("idoptpallet");
                }
                if (InventoryLoader.resultJson.has("allowdataedit")) {
                    dt.allowDataEdit = InventoryLoader.resultJson.getString("allowdataedit");
                }
                if (InventoryLoader.resultJson.has("idoptlistmode")) {
                    dt.listMode = InventoryLoader.resultJson.getString("idoptlistmode");
                }
                if (InventoryLoader.resultJson.has("employeecontrol")) {
                    dt.employeeControl = InventoryLoader.resultJson.getString("employeecontrol");
                }
                // leitura coletor
                if (InventoryLoader.resultJson.has("idoptreadcode")) {
                    dt.readCodeOption = InventoryLoader.resultJson.getString("idoptreadcode");
                    if (dt.readCodeOption.equals("1")) {
                        dt.readCodeOption = "0";
                    } else if (dt.readCodeOption.equals("2")) {
                        dt.readCodeOption = "1";
                    } else if (dt.readCodeOption.equals("3")) {
                        dt.readCodeOption = "2";
                    } else {
                        dt.readCodeOption = "0";
                    }
                }

                SQLiteDatabase db = dt.dbHelper.getWritableDatabase();
                // All inserts of a page share one transaction. setTransactionSuccessful runs after
                // the loop whatever the insert results, so rows that did insert are committed even
                // when another failed; a JSONException inside the loop skips it, and
                // endTransaction rolls the page back.
                db.beginTransaction();
                try {
                    for (int i = 0; i < dt.products.length(); i++) {
                        JSONObject row = dt.products.getJSONObject(i);

                        String v_codigo = row.getString("CODE");
                        String v_descricao = row.getString("DESCRIPTION");
                        String v_info1 = row.getString("EXTRAINFO1");
                        String v_info2 = row.getString("EXTRAINFO2");
                        String v_reqdata = row.getString("REQDATA");
                        String v_qtycompare = row.getString("QTYCOMPARE");
                        int v_ordem = row.getInt("SEQUENCE");

                        // Retorno dos dados pra inserção no SQLite
                        ContentValues values = new ContentValues();
                        values.put("CODIGO", v_codigo);
                        // tableName chooses the id columns: itensinventario gets IDINVENTARIO,
                        // itensconferencia gets IDCONFERENCIA and QTYCOMPARE, and any other name
                        // gets neither.
                        if (dt.tableName.equals("itensinventario")) {
                            values.put("IDINVENTARIO", dt.inventoryId);
                        }
                        if (dt.tableName.equals("itensconferencia")) {
                            values.put("IDCONFERENCIA", dt.checkId);
                        }
                        values.put("DESCRICAO", v_descricao);
                        values.put("INFO1", v_info1);
                        values.put("INFO2", v_info2);
                        values.put("REQDATA", v_reqdata);
                        // SEQUENCE is read as an int and stored as text in ORDEM.
                        values.put("ORDEM", String.valueOf(v_ordem));
                        if (dt.tableName.equals("itensconferencia")) {
                            values.put("QTYCOMPARE", v_qtycompare);
                        }

                        // A failed insert shows a toast and sets success to 0, which stops the
                        // chain after this page.
                        if (db.insert(dt.tableName, null, values) == -1) {
                            Context context = dt.context;
                            Toast.makeText(context, context.getString(R.string.erro_insert_ses_tab), Toast.LENGTH_SHORT).show();
                            dt.success = 0;
                        }
                        Log.d("mk001:", v_codigo + " - " + v_qtycompare);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                db.close();
            }
        } catch (JSONException e) {
            Log.d("mk001:", "JSONException");
            Log.d("mk001:", e.toString());
            e.printStackTrace();
        }

        // updateLocalCount is given the table and where clause of this download, and localCount is
        // compared with pendingCount right after it.
        BaixarDescricoesActivity.updateLocalCount(dt.context, dt.tableName, dt.whereClause);
        Log.d("mk001", "local_count:" + String.valueOf(BaixarDescricoesActivity.localCount)
                + " remote_count:" + String.valueOf(BaixarDescricoesActivity.pendingCount));

        // Example: pendingCount 1000 with localCount 750 and success 1 requests another page; when
        // localCount reaches 1000, or a page fails, the dialog is dismissed instead.
        if (BaixarDescricoesActivity.localCount != BaixarDescricoesActivity.pendingCount && dt.success == 1) {
            Log.d("mk001", "LoadAllProducts");
            new RemoteTask(5, dt).execute();
        } else {
            dt.progressDialog.dismiss();
        }

        // This test is the complement of the one above, so each call either chains or shows the
        // final alert, never both.
        if (BaixarDescricoesActivity.localCount == BaixarDescricoesActivity.pendingCount || dt.success != 1) {
            Context context = dt.context;
            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
            alerta.setMessage(dt.message);
            alerta.setPositiveButton(R.string.ok, new DialogActionListener(5));

            if (dt.success == 1) {
                alerta.setTitle(2131755373);
                alerta.setIcon(2131165308);

                // Options are saved and a queued check is started only when hasMore is false.
                if (!dt.hasMore) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile3", 0).edit();
                    editor.putString("IDOPTREADCODE", dt.readCodeOption);
                    editor.putString("allowdataedit", dt.allowDataEdit);
                    editor.putString("idoptlistmode", dt.listMode);
                    editor.putString("idoptpallet", dt.palletOption);
                    editor.putString("employeecontrol", dt.employeeControl);
                    Log.d("mk001", "SALVO v_opc_lerbase:" + dt.readCodeOption + " v_opc_editdesc:" + dt.allowDataEdit
                            + " v_opc_listmode:" + dt.listMode + " v_opc_pallets:" + dt.palletOption
                            + " v_employeecontrol:" + dt.employeeControl);
                    BaixarDescricoesActivity.showReadOptions(dt.context, dt.readCodeOption, dt.palletOption,
                            dt.employeeControl, dt.allowDataEdit, dt.listMode);

                    // As in the case 1 handler, only a SINGLE collection keeps the options in the
                    // _ca keys.
                    if (!dt.inventoryId.equals("0")) {
                        dt.saveConfiguration(dt.readCodeOption, dt.palletOption, dt.employeeControl, dt.allowDataEdit, dt.listMode);
                    } else if (!dt.checkId.equals("0")) {
                        dt.saveConfiguration(dt.readCodeOption, dt.palletOption, dt.employeeControl, dt.allowDataEdit, dt.listMode);
                    } else {
                        editor.putString("opc_lerbase_ca", dt.readCodeOption);
                        editor.putString("opc_pallet_ca", dt.palletOption);
                        editor.putString("allowdataedit_ca", dt.allowDataEdit);
                        editor.putString("idoptlistmode_ca", dt.listMode);
                    }
                    editor.apply();

                    // a queued check download follows the current one
                    if (!dt.sourceInventoryId.equals("0")) {
                        // The next* fields on the loader replace the current ones, and the loader
                        // is pointed at itensconferencia filtered by the new checkId; checkId "7"
                        // gives the where clause "IDCONFERENCIA = 7".
                        dt.inventoryId = dt.nextInventoryId;
                        dt.checkId = dt.nextCheckId;
                        dt.readCodeOption = dt.nextReadCodeOption;
                        dt.palletOption = dt.nextPalletOption;
                        dt.employeeControl = dt.nextEmployeeControl;
                        dt.allowDataEdit = dt.nextAllowDataEdit;
                        dt.listMode = dt.nextListMode;
                        dt.tableName = "itensconferencia";
                        dt.whereClause = "IDCONFERENCIA = " + dt.checkId;
                        // The editor is applied a second time with the queued check's options,
                        // which overwrite the shared keys applied just above.
                        editor.putString("IDOPTREADCODE", dt.readCodeOption);
                        editor.putString("allowdataedit", dt.allowDataEdit);
                        editor.putString("idoptlistmode", dt.listMode);
                        editor.putString("idoptpallet", dt.palletOption);
                        editor.putString("employeecontrol", dt.employeeControl);
                        editor.apply();
                        BaixarDescricoesActivity.showReadOptions(dt.context, dt.readCodeOption, dt.palletOption,
                                dt.employeeControl, dt.allowDataEdit, dt.listMode);
                        BaixarDescricoesActivity.startDownload(dt.context, dt.checkId, dt.sourceInventoryId, false,
                                dt.tableName, dt.whereClause);
                    }
                }
            } else {
                alerta.setTitle(2131755372);
                alerta.setIcon(2131165305);
            }
            alerta.create().show();
            dt.dbHelper.close();
        }
    }

    /**
     * Opens the sector screen when status is OK and both employeename and employeerules are
     * present; every outcome ends with a toast of the reply's message, empty when it has none.
     */
    private void handleEmployeeLoginResult(Object result) {

        EmployeeLoginState el = (EmployeeLoginState) target;

        String v_message = "";
        String v_employeename = "";
        String v_employeerules = "";
        try {
            EmployeeLoginState.resultJson = new JSONObject((String) result);
            Log.d("mk001", "jObj_result " + EmployeeLoginState.resultJson.toString());
            String NomeInventario = el.inventoryName;
            String IDInventario = el.inventoryId;
            String idOpcLerBase = el.readCodeOption;
            String idOptPallet = el.palletOption;
            String employeeid = el.employeeId;
            Context ar = el.context;

            if (EmployeeLoginState.resultJson.has("status") && EmployeeLoginState.resultJson.getString("status").equals("OK") && EmployeeLoginState.resultJson.has("employeename") && EmployeeLoginState.resultJson.has("employeerules")) {

                // The employee id, name and rules go to MyPrefsFile3, so the employee identity
                // reaches the next screen through the preferences, not the intent.
                SharedPreferences shared = ar.getSharedPreferences("MyPrefsFile3", 0);
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("employeeid", employeeid);
                v_employeerules = EmployeeLoginState.resultJson.getString("employeerules");
                v_employeename = EmployeeLoginState.resultJson.getString("employeename");

                editor.putString("employeename", v_employeename);
                editor.putString("employeerules", v_employeerules);
                editor.putBoolean("TAG_EDIT_QTY_DISABLED", !v_employeerules.contains("EDIT_QTY_DISABLED"));
                editor.putBoolean("EMPTY_AREA_DISABLED", !v_employeerules.contains("EMPTY_AREA_DISABLED"));

                Log.d("mk007 ", " v_employeeid:" + employeeid);
                Log.d("mk007 ", " rules:" + v_employeerules);
                editor.apply();
                Intent intent = new Intent(ar, SetorAreaActivity.class);
                // If a SetorAreaActivity is already in the task, CLEAR_TOP closes the activities
                // above it before the screen is shown with these extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The extras carry the inventory's id, name and options as strings copied from the
                // state object.
                intent.putExtra("IDINVENTORY", IDInventario);
                intent.putExtra("IDOPTREADCODE", idOpcLerBase);
                intent.putExtra("allowdataedit", el.allowDataEdit);
                intent.putExtra("idoptlistmode", el.listMode);
                intent.putExtra("idoptpallet", idOptPallet);
                intent.putExtra("nome_inventario", NomeInventario);
                intent.putExtra("employeecontrol", el.employeeControl);
                Log.d("mk007 startActivity 2", "v_idinventario_glob:" + IDInventario + " nomeArea:" + NomeInventario
                        + " v_idoptpallet_glob:" + idOptPallet + " v_opc_lerbase_glob:" + idOpcLerBase);
                ar.startActivity(intent);

            }

            if (EmployeeLoginState.resultJson.has("message")) {
                v_message = EmployeeLoginState.resultJson.getString("message");
            }


        } catch (JSONException e) {


            e.printStackTrace();
        }


        Toast.makeText(el.context, v_message, Toast.LENGTH_LONG).show();
    }


    /**
     * Mirrors the case 0 handling of checks for inventories: the list is parsed into
     * inventoryList, and on success the inventario table is replaced and the adapter rebuilt.
     * FUNCTIONS is stored locally as CUSTOMFUNCTIONS but not put into the adapter rows.
     */
    private void handleInventoriesResult(Object result) {
        InventariosActivity activity = (InventariosActivity) target;
        activity.progressDialog.dismiss();
        String files = (String) result;
        Log.d("mk001 result", files);
        try {


            InventariosActivity.resultJson = new JSONObject((String) files);
            activity.success = 0;
            JSONObject json = InventariosActivity.resultJson;
            if (json.has("status") && InventariosActivity.resultJson.getString("status").equals("OK")) {
                activity.success = 1;
            }

            if (InventariosActivity.resultJson.has("message")) {

                activity.message = InventariosActivity.resultJson.getString("message") + "\n";

            }
            // A missing inventories key fails the whole reply even with status OK; a row missing a
            // key read below stops the loop, with earlier rows kept in inventoryList.
            activity.inventories = InventariosActivity.resultJson.getJSONArray("inventories");

            Log.d("mk003", InventariosActivity.resultJson.toString());
            for (int i = 0; i < activity.inventories.length(); i++) {
                JSONObject c = activity.inventories.getJSONObject(i);

                String id = c.getString("IDINVENTORY");
                String name = c.getString("DESCRIPTION");
                String dataupd = c.getString("DATEINFO");
                String idPallet = String.valueOf(c.getInt("IDOPTPALLET"));
                String employeecontrol = c.getString("EMPLOYEECONTROL");
                String qtyitems = c.getString("QTYITEMS");
                String functions = c.getString("FUNCTIONS");

                String editdesc = c.getString("ALLOWDATAEDIT");
                String listmode = c.getString("IDOPTLISTMODE");

                Log.d("mk001 DB load: ", "idInventario:" + id + " v_opc_editdesc:" + editdesc + " v_opc_listmode:" + listmode);

                String leitura_coletor = c.getString("IDOPTREADCODE");

                // Same read-code mapping as for checks: "2" from the server is stored as "1".
                String lerCod = "0";
                if (leitura_coletor.equals("1"))
                    lerCod = "0";
                else if (leitura_coletor.equals("2"))
                    lerCod = "1";
                else if (leitura_coletor.equals("3"))
                    lerCod = "2";

                int icons_index = 0;

                try {
                    icons_index = Integer.parseInt(lerCod);
                } catch (NumberFormatException nfe) {
                }

                HashMap<String, String> map = new HashMap<String, String>();

                // adding each child node to HashMap key => value
                map.put("IDINVENTORY", id);
                map.put("DESCRIPTION", name);
                map.put("opc_lerbase_img", Integer.toString(AppUtils.iconIds[icons_index]));
                map.put("IDOPTREADCODE", lerCod);
                map.put("allowdataedit", editdesc);
                map.put("idoptlistmode", listmode);
                map.put("DATEINFO", dataupd);
                map.put("idoptpallet", Integer.toString(Integer.parseInt(idPallet)));
                map.put("EMPLOYEECONTROL", employeecontrol);
                map.put("QTYITEMS", qtyitems);
                map.put("FUNCTIONS", functions);



                // adding HashList to ArrayList
                activity.inventoryList.add(map);
            }
        } catch (JSONException e) {
            activity.success = 0;
            e.printStackTrace();
        }


        activity.updateEmptyState(activity.inventoryList.size(), true);

        if (activity.success == 1) {
            activity.adapter = new ItemListAdapter(activity);
            activity.listView.setAdapter(activity.adapter);
            // Cria um progress dialog
            activity.progressDialog = new ProgressDialog(activity);


            activity.progressDialog.setMessage(activity.getString(R.string.aguarde));
            activity.progressDialog.setIndeterminate(false);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();

            SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
            // inventario is emptied before the fresh list is inserted.
            long apagou = db.delete("inventario", null, null);
            if (apagou == -1) {
                Toast.makeText(activity.getBaseContext(),
                        activity.getString(R.string.error_while_clean_db) + "inventario",
                        Toast.LENGTH_SHORT
                ).show();
            }

            for (int lRow = 0; lRow < activity.inventoryList.size(); lRow++) {

                String v_idInventario = (String) activity.inventoryList.get(lRow).get("IDINVENTORY");
                String v_descricao = (String) activity.inventoryList.get(lRow).get("DESCRIPTION");
                String v_opc_readcode = (String) activity.inventoryList.get(lRow).get("IDOPTREADCODE");
                String v_opc_editdesc = (String) activity.inventoryList.get(lRow).get("allowdataedit");
                String v_opc_listmode = (String) activity.inventoryList.get(lRow).get("idoptlistmode");
                String v_dataupd = (String) activity.inventoryList.get(lRow).get("DATEINFO");
                String v_opc_pallets = (String) activity.inventoryList.get(lRow).get("idoptpallet");
                String v_employeecontrol = (String) activity.inventoryList.get(lRow).get("EMPLOYEECONTROL");
                String v_qtyitems = (String) activity.inventoryList.get(lRow).get("QTYITEMS");
                String v_customfunctions = (String) activity.inventoryList.get(lRow).get("FUNCTIONS");

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");

                String finalString = "";
                try {
                    finalString = newFormat.format(formatter.parse(v_dataupd));
                } catch (ParseException e) {
                    finalString = (String) activity.inventoryList.get(lRow).get("DATEINFO");
                    e.printStackTrace();
                }

                HashMap<String, String> map = new HashMap<String, String>();

                // adding each child node to HashMap key => value
                map.put("IDINVENTORY", v_idInventario);
                map.put("DESCRIPTION", v_descricao);
                map.put("opc_lerbase_img", (String) activity.inventoryList.get(lRow).get("opc_lerbase_img"));
                map.put("IDOPTREADCODE", v_opc_readcode);
                map.put("allowdataedit", v_opc_editdesc);
                map.put("idoptlistmode", v_opc_listmode);
                map.put("DATEINFO", finalString);
                map.put("idoptpallet", v_opc_pallets);
                map.put("EMPLOYEECONTROL", v_employeecontrol);
                map.put("QTYITEMS", v_qtyitems);



                activity.adapter.items.add(map);
                activity.adapter.notifyDataSetChanged();

                // Retorno dos dados pra inserção no SQLite
                ContentValues values = new ContentValues();
                values.put("IDINVENTARIO", v_idInventario);
                values.put("DESCRICAO", v_descricao);
                values.put("OPC_LERBASE", v_opc_readcode);
                values.put("ALLOWDATAEDIT", v_opc_editdesc);
                values.put("IDOPTLISTMODE", v_opc_listmode);
                values.put("IDOPTPALLET", v_opc_pallets);

                values.put("EMPLOYEECONTROL", v_employeecontrol);
                // The formatted date is stored in DATAUPD here, while the check table stores it in
                // DATEINFO.
                values.put("DATAUPD", finalString);
                values.put("QTYITEMS", v_qtyitems);
                values.put("CUSTOMFUNCTIONS", v_customfunctions);



                long result_3 = db.insert("inventario", null, values);
                if (result_3 == -1) {
                    Toast.makeText(activity.getBaseContext(),
                            activity.getString(R.string.erro_insert_ses_tab) + ".",
                            Toast.LENGTH_SHORT
                    ).show();
                }

            }

            activity.progressDialog.dismiss();
            db.close();

            // Removes items of inventories that are no longer in INVENTARIO; it runs after the
            // inserts so that items of listed inventories survive.
            db = activity.dbHelper.getReadableDatabase();
            // Se existe inventário que não existe na tabela de inventário então apagar
            String sql = "DELETE FROM ITENSINVENTARIO WHERE IDINVENTARIO NOT IN (SELECT IDINVENTARIO FROM INVENTARIO)";
            db.execSQL(sql);
            db.close();

        }


        // Same alert as for checks, shown only when a failed reply carries a message.
        if (activity.success == 0 && activity.message.length() >  0) {
            AlertDialog.Builder alerta3;
            alerta3 = new AlertDialog.Builder(activity);

            alerta3.setPositiveButton(R.string.ok, new DialogActionListener(4));

            String msg_main = activity.getString(R.string.msg_alert_msg);
            alerta3.setTitle(msg_main);
            alerta3.setIcon(2131165312);
            alerta3.setMessage(activity.message);
            alerta3.create().show();
        }
    }

    /**
     * Handles the account-status reply with the same field parsing as account creation. On OK the
     * settings are saved and showAccount gets the id and names; a toast with the message, plus an
     * attachtoken field error when errors is present, appears whenever the reply parses.
     */
    private void handleAccountStatusResult(Object result) {

        final String files = (String) result;
        String v_message = "";
        MyAccountStatus activity = (MyAccountStatus) target;
        activity.progressDialog.dismiss();
        int v_customeraccount = 0;
        String v_lerbase = "";
        String v_accountname = "";
        String v_branchname = "";
        String v_idoptpallet = "";
        String v_sendemail = "N";
        String v_charsremove = "";
        String v_listmode = "";
        String v_handlecode = "";
        String v_handlecodeconfig = "";
        String v_allowdataedit = "";
        String v_fixedlogo = "";
        String v_customfunctions = "";


        try {

            JSONObject json = new JSONObject(files);


            Log.d("mk0012:", "xx ->" + json.toString());


            activity.success = 0;
            if (json.has("status")) {

                if (json.getString("status").equals("OK")) {
                    Log.d("mk001:", "TAG_STATUS -->" + "OK");
                    activity.success = 1;
                    if (json.has("idaccount")) {
                        v_customeraccount = json.getInt("idaccount");
                    }
                    if (json.has("accountname")) {
                        v_accountname = json.getString("accountname");
                    }
                    if (json.has("branchname")) {
                        v_branchname = json.getString("branchname");
                    }
                    if (json.has("sendemail")) {
                        v_sendemail = json.getString("sendemail");
                    }
                    if (json.has("charsremove")) {
                        v_charsremove = json.getString("charsremove");
                    }
                    if (json.has("idoptlistmode")) {
                        v_listmode = json.getString("idoptlistmode");
                    }
                    if (json.has("allowdataedit")) {
                        v_allowdataedit = json.getString("allowdataedit");
                    }
                    if (json.has("handlecode")) {
                        v_handlecode = json.getString("handlecode");
                    }
                    if (json.has("handlecodeconfig")) {
                        v_handlecodeconfig = json.getString("handlecodeconfig");
                    }
                    if (json.has("fixedlogo")) {
                        v_fixedlogo = json.getString("fixedlogo");
                    }
                    if (json.has("customfunctions")) {
                        v_customfunctions = json.getString("customfunctions");
                    }

                    if (json.has("idoptreadcode")) {
                        v_lerbase = json.getString("idoptreadcode");
                        if (v_lerbase.equals("1")) {
                            v_lerbase = "0";
                        } else if (v_lerbase.equals("2")) {
                            v_lerbase = "1";
                        } else if (v_lerbase.equals("3")) {
                            v_lerbase = "2";
                        } else {
                            v_lerbase = "0";
                        }
                    }


                    if (json.has("idoptpallet")) {
                        v_idoptpallet = json.getString("idoptpallet");
                    }


                }
            }


            // message

            if (json.has("message")) {
                activity.message = json.getString("message") + "\n";
            }

            v_message = activity.message;

            Log.d("mk001:msg->", v_message);


            if (json.has("errors")) {

                activity.message = activity.message + activity.extractFieldError(files, "attachtoken");

            }

            // The toast is inside the try, so a reply that does not parse shows nothing; the catch
            // only stores the raw text as message.
            Toast.makeText(activity, activity.message, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            activity.success = 0;
            Log.d("mk001:", "JSONException001");
            activity.message = files;

        }

        // Sucesso
        if (activity.success == 1) {
            AppUtils.saveAccountPrefs(
                activity.getBaseContext(),
                v_customeraccount,
                v_accountname,
                v_branchname,
                v_lerbase,
                v_idoptpallet,
                v_sendemail,
                v_charsremove,
                v_listmode,
                v_fixedlogo,
                v_handlecode,
                v_handlecodeconfig,
                v_allowdataedit,
                v_customfunctions
            );
            activity.showAccount(v_customeraccount, v_accountname, v_branchname);
        } else {
            Log.d("mk001:", "finish...");

        }

    }

    /**
     * On OK the account settings are saved and MyAccountStatus opens with REGISTERED "S".
     * Otherwise returnScreen picks the next screen: 1 opens RegistrarToken, 2 opens
     * CreateNewAccountActivity, and any other value stays here. No toast or alert is shown on
     * either path.
     */
    private void handleRegisterAccountResult(Object result) {

        final String files = (String) result;
        String v_message = "";
        RegisterMyAccount activity = (RegisterMyAccount) target;
        activity.progressDialog.dismiss();
        int v_customeraccount = 0;
        String v_lerbase = "";
        String v_accountname = "";
        String v_branchname = "";
        String v_idoptpallet = "";
        String v_sendemail = "N";
        String v_charsremove = "";
        String v_listmode = "";
        String v_handlecode = "";
        String v_handlecodeconfig = "";
        String v_allowdataedit = "";
        String v_fixedlogo = "";
        String v_customfunctions = "";


        Log.d("mk001", "v_charsremove 0:");


        Log.d("mk001", "result:" + files);


        try {

            JSONObject json = new JSONObject(files);


            Log.d("mk0012:", "xx ->" + json.toString());


            activity.success = 0;
            if (json.has("status")) {

                if (json.getString("status").equals("OK")) {
                    Log.d("mk001:", "TAG_STATUS -->" + "OK");
                    activity.success = 1;
                    if (json.has("idaccount")) {
                        v_customeraccount = json.getInt("idaccount");
                    }
                    if (json.has("accountname")) {
                        v_accountname = json.getString("accountname");
                    }
                    if (json.has("sendemail")) {
                        v_sendemail = json.getString("sendemail");
                    }
                    if (json.has("charsremove")) {
                        v_charsremove = json.getString("charsremove");
                    }
                    if (json.has("idoptlistmode")) {
                        v_listmode = json.getString("idoptlistmode");
                    }
                    if (json.has("allowdataedit")) {
                        v_allowdataedit = json.getString("allowdataedit");
                    }
                    if (json.has("handlecode")) {
                        v_handlecode = json.getString("handlecode");
                    }
                    if (json.has("handlecodeconfig")) {
                        v_handlecodeconfig = json.getString("handlecodeconfig");
                    }
                    if (json.has("fixedlogo")) {
                        v_fixedlogo = json.getString("fixedlogo");
                    }
                    if (json.has("customfunctions")) {
                        v_customfunctions = json.getString("customfunctions");
                    }
                    if (json.has("branchname")) {
                        v_branchname = json.getString("branchname");
                    }
                    if (json.has("idoptreadcode")) {
                        v_lerbase = json.getString("idoptreadcode");
                        if (v_lerbase.equals("1")) {
                            v_lerbase = "0";
                        } else if (v_lerbase.equals("2")) {
                            v_lerbase = "1";
                        } else if (v_lerbase.equals("3")) {
                            v_lerbase = "2";
                        } else {
                            v_lerbase = "0";
                        }
                    }


                    if (json.has("idoptpallet")) {
                        v_idoptpallet = json.getString("idoptpallet");
                    }


                }
            }


            Log.d("mk001", "v_handlecode 2:" + v_handlecode);
            // message

            if (json.has("message")) {
                v_message = json.getString("message");
            }

        } catch (Exception e) {
            // A failed parse counts as failure and leads to the returnScreen navigation below.
            activity.success = 0;
            Log.d("mk001:", "JSONException001 - 01");

        }

        // Sucesso
        if (activity.success == 1) {
            Log.d("mk001", "v_listmode 3:" + v_listmode);
            // Tela Principal
            AppUtils.saveAccountPrefs(
                activity.getBaseContext(),
                v_customeraccount,
                v_accountname,
                v_branchname,
                v_lerbase,
                v_idoptpallet,
                v_sendemail,
                v_charsremove,
                v_listmode,
                v_fixedlogo,
                v_handlecode,
                v_handlecodeconfig,
                v_allowdataedit,
                v_customfunctions
            );
            Intent nextView = new Intent(activity.getApplicationContext(), MyAccountStatus.class);
            nextView.putExtra("REGISTERED", "S");
            activity.startActivity(nextView);

        } else {

            if (activity.returnScreen == 1) {

                Intent nextView = new Intent(activity.getApplicationContext(), RegistrarToken.class);
                activity.startActivity(nextView);

            } else if (activity.returnScreen == 2) {

                Intent nextView = new Intent(activity.getApplicationContext(), CreateNewAccountActivity.class);
                activity.startActivity(nextView);

            }


            Log.d("mk001:", "finish...");

        }

    }

    /**
     * Parses the attach-device reply like an account reply. On OK the settings are saved and
     * MyAccountStatus opens with CLEAR_TOP and REGISTERED "S"; on failure the screen stays, after
     * a toast when the reply parsed.
     */
    private void handleAttachDeviceResult(Object result) {

        final String files = (String) result;
        String v_message = "";
        RegistrarToken activity = (RegistrarToken) target;
        activity.progressDialog.dismiss();
        int v_customeraccount = 0;
        String v_lerbase = "";
        String v_accountname = "";
        String v_branchname = "";
        String v_idoptpallet = "";
        String v_sendemail = "N";
        String v_charsremove = "";
        String v_listmode = "";
        String v_handlecode = "";
        String v_handlecodeconfig = "";
        String v_allowdataedit = "";
        String v_fixedlogo = "";
        String v_customfunctions = "";


        try {

            JSONObject json = new JSONObject(files);


            Log.d("mk0012:", "xx ->" + json.toString());


            activity.success = 0;
            if (json.has("status")) {

                if (json.getString("status").equals("OK")) {
                    Log.d("mk001:", "TAG_STATUS -->" + "OK");
                    activity.success = 1;
                    if (json.has("idaccount")) {
                        v_customeraccount = json.getInt("idaccount");
                    }
                    if (json.has("accountname")) {
                        v_accountname = json.getString("accountname");
                    }
                    if (json.has("branchname")) {
                        v_branchname = json.getString("branchname");
                    }
                    if (json.has("sendemail")) {
                        v_sendemail = json.getString("sendemail");
                    }
                    if (json.has("charsremove")) {
                        v_charsremove = json.getString("charsremove");
                    }
                    if (json.has("idoptlistmode")) {
                        v_listmode = json.getString("idoptlistmode");
                    }
                    if (json.has("allowdataedit")) {
                        v_allowdataedit = json.getString("allowdataedit");
                    }
                    if (json.has("handlecode")) {
                        v_handlecode = json.getString("handlecode");
                    }
                    if (json.has("handlecodeconfig")) {
                        v_handlecodeconfig = json.getString("handlecodeconfig");
                    }
                    if (json.has("customfunctions")) {
                        v_customfunctions = json.getString("customfunctions");
                    }
                    if (json.has("fixedlogo")) {
                        v_fixedlogo = json.getString("fixedlogo");
                    }
                    if (json.has("idoptreadcode")) {
                        v_lerbase = json.getString("idoptreadcode");
                        if (v_lerbase.equals("1")) {
                            v_lerbase = "0";
                        } else if (v_lerbase.equals("2")) {
                            v_lerbase = "1";
                        } else if (v_lerbase.equals("3")) {
                            v_lerbase = "2";
                        } else {
                            v_lerbase = "0";
                        }
                    }


                    if (json.has("idoptpallet")) {
                        v_idoptpallet = json.getString("idoptpallet");
                    }


                }
            }


            // message

            if (json.has("message")) {
                activity.message = json.getString("message") + "\n";
            }
            v_message = activity.message;
            Log.d("mk001:msg->", v_message);


            if (json.has("errors")) {

                activity.message = activity.message + activity.extractFieldError(files, "attachtoken");

            }

            Toast.makeText(activity, activity.message, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            activity.success = 0;
            Log.d("mk001:", "JSONException001");
            activity.message = files;

        }

        // Sucesso
        if (activity.success == 1) {
            // Tela Principal
            AppUtils.saveAccountPrefs(
                activity.getBaseContext(),
                v_customeraccount,
                v_accountname,
                v_branchname,
                v_lerbase,
                v_idoptpallet,
                v_sendemail,
                v_charsremove,
                v_listmode,
                v_fixedlogo,
                v_handlecode,
                v_handlecodeconfig,
                v_allowdataedit,
                v_customfunctions
            );
            Intent nextView = new Intent(activity.getApplicationContext(), MyAccountStatus.class);
            nextView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextView.putExtra("REGISTERED", "S");
            activity.startActivity(nextView);

        } else {

            Log.d("mk001:", "finish...");

        }

    }

    /**
     * Parses sectors with their nested areas into sectorList and areaList, then on success
     * replaces the inventory's setor and area rows in one transaction and reloads the screen from
     * the database. An alert appears for a failed reply that carries a message.
     */
    private void handleSectorsResult(Object result) {


        String files = (String) result;

        SetorAreaActivity activity = (SetorAreaActivity) target;
        // The request dialog is dismissed through the static field set in onPreExecute.
        SetorAreaActivity.progressDialog.dismiss();

        try {

            SetorAreaActivity.resultJson = new JSONObject((String) files);

            Log.d("mk003",  SetorAreaActivity.resultJson.toString());
            activity.success = 0;
            if (SetorAreaActivity.resultJson.has("status")) {
                if ( SetorAreaActivity.resultJson.getString("status").equals("OK")) {
                    activity.success = 1;
                }
            }

            // customfunctions is stored even when status is not OK. ALLOW_COUNT_ZERO is matched
            // case-insensitively anywhere in the text, so "x,allow_count_zero" stores true.
            if (SetorAreaActivity.resultJson.has("customfunctions")) {
                String v_customfunctions = SetorAreaActivity.resultJson.getString("customfunctions");

                SharedPreferences shared3 = activity.getBaseContext().getSharedPreferences("MyPrefsFile3", 0);
                SharedPreferences.Editor edit = shared3.edit();
                edit.putBoolean("ALLOW_COUNT_ZERO", v_customfunctions.toLowerCase().contains("ALLOW_COUNT_ZERO".toLowerCase()));
                edit.apply();
                Log.d("mk0012:", "salvar_global_param all:" + v_customfunctions);
            }


            // message
            if (SetorAreaActivity.resultJson.has("message")) {
                activity.message = SetorAreaActivity.resultJson.getString("message");

            }

            // A missing sectors key fails the whole reply; a field missing on a sector throws out
            // of the loop into the outer catch.
            activity.sectors  = SetorAreaActivity.resultJson.getJSONArray("sectors");


            for (int i = 0; i < activity.sectors.length(); i++) {
                JSONObject sector = activity.sectors.getJSONObject(i);

                String v_idsetor = sector.getString("IDSECTOR");
                String v_idinventario = sector.getString("IDINVENTORY");
                String v_nomesetor = sector.getString("SECTORNAME");
                String v_qtdareasetor = sector.getString("QTYAREA");
                String v_qtdareafinalizada = sector.getString("QTYAREACOMPLETED");

                // A missing areas array or area field stops the loop with success 0; this sector's
                // map was already added, and earlier sectors and areas stay in the lists.
                try {


                    HashMap<String, String> map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put("IDSECTOR", v_idsetor);
                    map.put("IDINVENTORY", v_idinventario);
                    map.put("SECTORNAME", v_nomesetor);
                    map.put("QTYAREA", v_qtdareasetor);
                    map.put("QTYAREACOMPLETED", v_qtdareafinalizada);

                    // adding HashList to ArrayList
                    activity.sectorList.add(map);

                    // Loop setor área
                    activity.areas = sector.getJSONArray("areas");
                    for (int lRow = 0; lRow < activity.areas.length(); lRow++) {


                        JSONObject area = activity.areas.getJSONObject(lRow);

                        String v_idarea = area.getString("IDAREA");
                        String v_rangearea = area.getString("RANGEAREA");
                        String v_nomearea = area.getString("AREANAME");
                        String v_finalizado = area.getString("COMPLETED");


                        map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("IDAREA", v_idarea);
                        map.put("IDSECTOR", v_idsetor);
                        map.put("RANGEAREA", v_rangearea);
                        map.put("AREANAME", v_nomearea);
                        map.put("COMPLETED", v_finalizado);




                        // adding HashList to ArrayList
                        activity.areaList.add(map);

                    }

                } catch (JSONException e) {

                    activity.success = 0;
                    e.printStackTrace();
                    break;
                }
            }

        } catch (JSONException e) {
            activity.success = 0;
            e.printStackTrace();
        }


        if (activity.success == 1) {

            Log.d("mk001: ", "salvar_dados_sqllite INICIO");


            // The static dialog field now holds a save dialog, dismissed after the transaction.
            SetorAreaActivity.progressDialog = new ProgressDialog(activity);
            SetorAreaActivity.progressDialog.setMessage("Salvando Dados. Aguarde....");
            SetorAreaActivity.progressDialog.setIndeterminate(false);
            SetorAreaActivity.progressDialog.setCancelable(false);
            SetorAreaActivity.progressDialog.show();

            SQLiteDatabase dbc_setores = SetorAreaActivity.dbHelper.getWritableDatabase();
            dbc_setores.beginTransaction();
            try {
                // Areas are deleted through their sectors before the sectors themselves, since
                // once the setor rows are gone the subquery could no longer find the inventory's
                // areas. inventoryId is written into the SQL text.
                String sql = " delete from " +
                        "area " +
                        " where IDSETOR in (select IDSETOR" +
                        "                   from  setor" +
                        "                   where IDINVENTARIO=" + SetorAreaActivity.inventoryId + ")";
                dbc_setores.execSQL(sql);

                // Only the sectors of this inventory are replaced; sectors of other inventories
                // stay.
                long apagou  = dbc_setores.delete("setor","IDINVENTARIO=" + SetorAreaActivity.inventoryId, null) ;
                if (apagou == -1) {
                    Toast.makeText(activity.getBaseContext(),
                            activity.getString(R.string.error_while_clean_db) + "setor",
                            Toast.LENGTH_SHORT
                    ).show();
                }

                // Gravar setor SQLITE
                for (int lRow = 0; lRow < activity.sectorList.size(); lRow++) {

                    // Store Items
                    String v_idsetor = (String) activity.sectorList.get(lRow).get("IDSECTOR");
                    String v_idinventario = (String) activity.sectorList.get(lRow).get("IDINVENTORY");
                    String v_nomesetor = (String) activity.sectorList.get(lRow).get("SECTORNAME");
                    String v_qtdareasetor = (String) activity.sectorList.get(lRow).get("QTYAREA");
                    String v_qtdareafinalizada = (String) activity.sectorList.get(lRow).get("QTYAREACOMPLETED");

                    // Retorno dos dados pra inserção no SQLite
                    ContentValues values = new ContentValues();
                    values.put("IDSETOR", v_idsetor);
                    values.put("IDINVENTARIO", v_idinventario);
                    values.put("NOMESETOR", v_nomesetor);
                    values.put("QTDAREA", v_qtdareasetor);
                    values.put("QTDAREAFINALIZADA", v_qtdareafinalizada);
                    apagou = dbc_setores.insert("setor", null, values);
                    if (apagou == -1) {
                        Toast.makeText(activity.getBaseContext(),
                                activity.getString(R.string.erro_insert_ses_tab) + "setor.",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
                if (apagou == -1) {
                    Toast.makeText(activity.getBaseContext(),
                            activity.getString(R.string.error_while_clean_db) + "area",
                            Toast.LENGTH_SHORT
                    ).show();
                }
                // Gravar áreas SQLITE
                for (int lRow3 = 0; lRow3 < activity.areaList.size(); lRow3++) {

                    // Area Items
                    String v_idarea = (String) activity.areaList.get(lRow3).get("IDAREA");
                    String v_idsetor2= (String) activity.areaList.get(lRow3).get("IDSECTOR");
                    String v_rangearea = (String) activity.areaList.get(lRow3).get("RANGEAREA");
                    String v_finalizado = (String) activity.areaList.get(lRow3).get("COMPLETED");
                    String v_nomearea = (String) activity.areaList.get(lRow3).get("AREANAME");

                    // When COMPLETED is present for an area, its areafinalizado row is replaced by
                    // one with FINALIZADO and TRASMITIDO both set to that value.
                    if (null != v_finalizado) {
                        String  sqlArea = "DELETE FROM areafinalizado WHERE IDAREA = ? ";
                        dbc_setores.execSQL(sqlArea, new Object[]{String.valueOf(v_idarea)});

                        sqlArea = "INSERT INTO areafinalizado (IDAREA, FINALIZADO, TRASMITIDO ) " +
                                "Values ( ?, ?, ?)";
                        dbc_setores.execSQL(sqlArea, new Object[]{String.valueOf(v_idarea), v_finalizado, v_finalizado});
                    }



                    // Retorno dos dados pra inserção no SQLite
                    ContentValues values = new ContentValues();
                    values.put("IDAREA", v_idarea);
                    values.put("IDSETOR", v_idsetor2);

                    values.put("RANGEAREA", v_rangearea);
                    values.put("AREANAME", v_nomearea);
                    long inserted = dbc_setores.insert("area", null, values);
                    if (inserted == -1) {
                        Toast.makeText(activity.getBaseContext(),
                                activity.getString(R.string.erro_insert_ses_tab) + "area.",
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                }
                // The commit is reached only when nothing threw; a failed insert returns -1
                // instead of throwing, so the rest of the rows are still committed.
                dbc_setores.setTransactionSuccessful();

            }
            finally {
                dbc_setores.endTransaction();
            }
            SetorAreaActivity.progressDialog.dismiss();
            dbc_setores.close();


                    Log.d("mk001: ", "salvar_dados_sqllite FIM");

                    // The screen is reloaded from the database after the commit, so it shows what
                    // was just stored.
                    SetorAreaActivity.loadDataFromDatabase();


        }


        if (activity.success == 0 && activity.message.length() > 0) {
            AlertDialog.Builder alerta3;
            alerta3 = new AlertDialog.Builder(activity);

            alerta3.setPositiveButton(R.string.ok, new DialogActionListener(7));

            String msg_main = activity.getString(R.string.msg_alert_msg);
            alerta3.setTitle(msg_main);
            alerta3.setIcon(2131165312);
            alerta3.setMessage(activity.message);
            alerta3.create().show();
        }
    }

    /**
     * On OK with a urlfile, the link is handed to an ACTION_VIEW intent; if no app can open it, a
     * toast appears instead. The dialog is dismissed after parsing, and a failure shows the
     * server's message.
     */
    private void handleDivergenceResult(Object result) {
        DivergenceReportState dt = (DivergenceReportState) target;
        String v_message_75 = "";

        Context context = dt.activity;
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        alerta.setPositiveButton(R.string.ok, new DialogActionListener(9));

        try {
            // The parsed reply goes into the static DivergenceReportState.resultJson and into a
            // local for the checks below.
            JSONObject json =DivergenceReportState.resultJson = new JSONObject((String) result);
            dt.success = 0;
            if (json.has("status") && DivergenceReportState.resultJson.getString("status").equals("OK")) {
                dt.success = 1;
            }

            // message
            if (DivergenceReportState.resultJson.has("message")) {

                v_message_75 = DivergenceReportState.resultJson.getString("message");
            }
            if (DivergenceReportState.resultJson.has("urlfile")) {
                String urlfile = DivergenceReportState.resultJson.getString("urlfile");

                Log.d("mk001:", "TAG_URL_FILE:" + urlfile);
                if (dt.success == 1) {
                    try {
                        // Uri.parse accepts any text without checking it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlfile));
                        context.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        // Voltar mensagem
                        Toast.makeText(context, context.getString(R.string.aguarde), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }


        } catch (JSONException e) {
           dt.success = 0;
            e.printStackTrace();
        }
        dt.progressDialog.dismiss();

        if (dt.success != 1) {
            Toast.makeText(context, v_message_75, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * On OK the area's areafinalizado row is deleted locally and the sector screen reloads; the
     * reply's message is shown as a toast on both outcomes.
     */
    private void handleReopenAreaResult(Object result) {
        ReopenAreaState ra = (ReopenAreaState) target;

        String v_message_79 = "";

        AlertDialog.Builder alerta = new AlertDialog.Builder(ra.activity);
        alerta.setPositiveButton(R.string.ok, new DialogActionListener(10));

        try {
            JSONObject json = ReopenAreaState.resultJson = new JSONObject((String) result);
            ra.success = 0;
            if (json.has("status") && ReopenAreaState.resultJson.getString("status").equals("OK")) {
                ra.success = 1;
            }


            // message
            if (ReopenAreaState.resultJson.has("message")) {

                v_message_79 = ReopenAreaState.resultJson.getString("message");
            }
        } catch (JSONException e) {
            ra.success = 0;
            e.printStackTrace();
        }
        ra.progressDialog.dismiss();

        if (ra.success == 1) {
            Toast.makeText(ra.activity, v_message_79, Toast.LENGTH_LONG).show();
            // Excluir áreas finalizadas..
            SQLiteOpenHelper dba = ra.dbHelper;
            String idarea = ra.areaId;

            final SQLiteDatabase db = dba.getWritableDatabase();

            String sql = "DELETE FROM areafinalizado WHERE IDAREA = ? ";
            db.execSQL(sql, new Object[]{String.valueOf(idarea)});

            db.close();

            SetorAreaActivity.loadDataFromDatabase();


        } else {
            Toast.makeText(ra.activity, v_message_79, Toast.LENGTH_LONG).show();

        }


    }



    /**
     * Handles the report reply: backgroundResId holds the success flag 0 or 1, view holds the
     * dialog from onPreExecute, and on OK a urlfile is opened with ACTION_VIEW. The message toast
     * appears on every outcome.
     */
    private void handleSendReportResult(Object result) {
        BackgroundTintHelper sr = (BackgroundTintHelper) target;

        String v_message_14 = "";

        AlertDialog.Builder alerta = new AlertDialog.Builder((SetorAreaActivity) sr.tmpTintInfo);
        alerta.setPositiveButton(R.string.ok, new DialogActionListener(11));

        try {
            BackgroundTintHelper.sharedJson = new JSONObject((String) result);
            Log.d("mk001:", "recived ->" + BackgroundTintHelper.sharedJson.toString());
            // backgroundResId is reset to 0 before status is checked, so a reply without status
            // counts as failure.
            sr.backgroundResId = 0;
            if (BackgroundTintHelper.sharedJson.has("status")) {
                if (BackgroundTintHelper.sharedJson.getString("status").equals("OK")) {


                    sr.backgroundResId = 1;
                }
            }

            // message
            if (BackgroundTintHelper.sharedJson.has("message")) {

                v_message_14 = BackgroundTintHelper.sharedJson.getString("message");
            }
            if (BackgroundTintHelper.sharedJson.has("urlfile")) {
                String urlfile = BackgroundTintHelper.sharedJson.getString("urlfile");


                Log.d("mk001:", "TAG_URL_FILE:" + urlfile);
                if (sr.backgroundResId == 1) {
                    try {
                        Context context = (SetorAreaActivity) sr.tmpTintInfo;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlfile));
                        context.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        // Voltar mensagem
                        Context context = (SetorAreaActivity) sr.tmpTintInfo;
                        Toast.makeText(context, context.getString(R.string.aguarde), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            sr.backgroundResId = 0;
            e.printStackTrace();
        }
        ((ProgressDialog) sr.view).dismiss();
        Context context = (SetorAreaActivity) sr.tmpTintInfo;
        Toast.makeText(context, v_message_14, Toast.LENGTH_LONG).show();


    }

    /**
     * The upload result is stored in success on the state and written to the log; the only visible
     * outcome is a toast of the server's message, empty when none came back.
     */
    private void handleImageUploadResult(Object result) {
        ImageUploadState is = (ImageUploadState) target;

        String v_message_15 = "";

        AlertDialog.Builder alerta = new AlertDialog.Builder((Context) is.context);
        alerta.setPositiveButton(R.string.ok, new DialogActionListener(12));
         try {
            // ImageUploadState.resultJson is static and keeps the latest upload reply.
            ImageUploadState.resultJson = new JSONObject((String) result);
            Log.d("mk001:", "result ->" + ImageUploadState.resultJson.toString());
            is.success = 0;
            if (ImageUploadState.resultJson.has("status")) {
                if (ImageUploadState.resultJson.getString("status").equals("OK")) {


                    is.success = 1;
                }
            }

            // message
            if (ImageUploadState.resultJson.has("message")) {

                v_message_15 = ImageUploadState.resultJson.getString("message");
            }
        } catch (JSONException e) {
            is.success = 0;
            e.printStackTrace();
        }
        ((ProgressDialog) is.progressDialog).dismiss();
        if (is.success == 1) {


            Log.d("mk004", "v_success=" + is.success);
        } else {

            Log.d("mk004", "v_success=" + is.success);
        }

        Toast.makeText((Context) is.context, v_message_15, Toast.LENGTH_LONG).show();

        Log.d("mk001", "v_msg=" + v_message_15);
    }

}
