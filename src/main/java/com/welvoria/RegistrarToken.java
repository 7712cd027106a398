/*
 * Form for linking a token: the user types a token and a code, then submits. OnCliqueRegistraToken
 * copies the two fields into the public attachToken and nickname fields. If the device is
 * connected and the token is not empty, it runs RemoteTask with request type 8 and this activity.
 * extractFieldError turns a JSON error response into readable text, setting success to 0 if
 * parsing fails. onCreate sets up the fields, reads the device's ANDROID_ID, restores the saved
 * orientation and shows or hides the footer texts, as RegisterMyAccount does.
 */
package com.welvoria;

import textfield.TextFieldHelper;

import app.collector.RemoteTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrarToken extends AppCompatActivity {

    public String deviceId;
    public TextInputEditText tokenField, codeField;
    public ProgressDialog progressDialog;
    public int success;
    /**
     * These fields are filled on each submit, just before the request is launched.
     */
    public String attachToken, nickname, message;

    /**
     * Collects only the messages under errors.attachtoken and ignores any other error keys. Only
     * the first argument is parsed.
     */
    public final String extractFieldError(String response, String response2)
    {
        String erros = "";
        try
        {
            JSONObject json = new JSONObject(response);
            // Without an "errors" object the result is an empty string.
            if(json.has("errors")) {
                JSONObject errors = new JSONObject(json.getString("errors"));
                if(errors.has("attachtoken")) {
                    JSONArray attachToken = new JSONArray(errors.getString("attachtoken"));
                    // Each message is followed by a newline. For example,
                    // {"errors":{"attachtoken":["x","y"]}} yields "x\ny\n".
                    for(int i = 0;i < attachToken.length(); i++){
                        erros += attachToken.getString(i) + "\n";
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Malformed JSON resets success to 0. The messages gathered before the failure are
            // still returned.
            success = 0;
            Log.d("mk001:", "JSONException003: " + e.toString());
        }
        return erros;
    }

    public void OnCliqueRegistraToken(View view) {
        // A missing view leaves the value empty instead of throwing.
        attachToken = ""; if (tokenField !=  null) { attachToken = tokenField.getText().toString(); }
        nickname = ""; if (codeField !=  null) { nickname = codeField.getText().toString(); }

        ConnectivityManager connectivityManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (networkAvailable) {
            // Only an exactly empty token is rejected: whitespace passes, and the code field may
            // be empty.
            if (attachToken.equals("")) {
                Toast.makeText(RegistrarToken.this, R.string.token_invalido, Toast.LENGTH_LONG)
                        .show();
            } else {
                // The task starts only after attachToken and nickname are set above.
                new RemoteTask(8, this).execute();
            }
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.semconexao), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registrartoken_activity);
        Toolbar toolbar = findViewById(R.id.acceptance_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tokenField = findViewById(R.id.token);
        codeField = findViewById(R.id.code);
        // Uppercases the letters typed and turns off suggestions for the token input.
        tokenField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The helper call on the token field is skipped below API 21.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            TextFieldHelper.disableSoftKeyboard(tokenField);
        }
        // Stored for later use, before any submit can happen.
        deviceId = Settings.Secure.getString(RegistrarToken.this.getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences mySharedPreferences = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        // Falls back to PORTRAIT (1). A stored value outside the cases below leaves the
        // orientation as it is.
        int s = mySharedPreferences.getInt("Orientation", 1);
        switch(s) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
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
        }

        // A non-empty "fixedlogo" hides both footer texts. An empty one shows them and makes the
        // footer's links tappable.
        String ologo =  mySharedPreferences.getString("fixedlogo","");
        TextView footerFields = findViewById(R.id.footer_fields);
        TextView copyRightField = findViewById(R.id.Copyright);
        if (footerFields != null) {
            if (ologo.length() > 0) { footerFields.setVisibility(View.GONE); } else
            { footerFields.setVisibility(View.VISIBLE);
              footerFields.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (copyRightField != null) {
            if (ologo.length() > 0) { copyRightField.setVisibility(View.GONE); } else
            { copyRightField.setVisibility(View.VISIBLE); }
        }
        Log.d("mk001","onCreate RegistrarToken");
    }
}
