/*
 * Carries one signature's upload data from the signature screen and starts RemoteTask 15 from
 * inside the constructor when online. uploadImage builds the request body from these fields, so
 * the fields must be set before the task calls it. The activity serves both as the Context that is
 * kept and as the source of the device id.
 */
package app.collector;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.welvoria.SignatureActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Signature image upload (RemoteTask 15): holds what the signature screen hands over and sends it
 * as multipart form to /api/inventorysignature.
 */
public final class ImageUploadState {
    public final Context context;
    public ProgressDialog progressDialog;
    public int success;
    public static JSONObject resultJson;
    public final String deviceId;
    public final String inventoryId;
    public final String partyType;
    public final String name;
    public final String document;
    public final String filePath;

    public ImageUploadState(SignatureActivity activity, String inventoryId, String partyType, String name, String document, String filePath) {
        this.context = activity;
        this.inventoryId = inventoryId;
        this.partyType = partyType;
        this.name = name;
        this.document = document;
        this.filePath = filePath;
        this.deviceId = Settings.Secure.getString(activity.getContentResolver(), "android_id");

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Starting here means the upload begins before the constructor returns. All fields
            // above are already final and set by then.
            new RemoteTask(15, this).execute(new String[0]);
        } else {
            Toast.makeText(activity, activity.getString(2131755221), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends six text fields and then the file at filePath through a MultipartUploader, returning
     * whatever finish() returns. Any IOException from these steps reaches the caller uncaught.
     */
    public String uploadImage() throws IOException {
        MultipartUploader uploader = new MultipartUploader(0);
        uploader.addFormField("iddevice", deviceId);
        // The language tag is read at call time, not when the object was built.
        uploader.addFormField("language", AppUtils.getLocaleTag());
        uploader.addFormField("idinventory", inventoryId);
        uploader.addFormField("type", partyType);
        uploader.addFormField("name", name);
        uploader.addFormField("document", document);
        // The path is only wrapped in a File here. Any problem opening it surfaces inside
        // addFilePart or finish.
        uploader.addFilePart(new File(filePath));
        return uploader.finish();
    }
}
