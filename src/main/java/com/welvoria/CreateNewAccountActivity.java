/*
 * Collects registration details from a form, checks them on the device, and starts RemoteTask with
 * argument 2 only when every check passes. OnCliqueRegistrar copies the form into fields first,
 * then runs its checks in a fixed order, and the first failure shows its own long toast and stops.
 * extractFieldError turns a JSON error body into one message per line for a chosen field and sets
 * success to 0 when the body cannot be parsed. onCreate binds the inputs, reads the device's
 * Android ID into deviceId, applies the stored orientation, and shows or hides branding text
 * according to the "fixedlogo" preference.
 */
package com.welvoria;

import app.collector.RemoteTask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewAccountActivity extends AppCompatActivity {
    public String nickname;
    public String email;
    public String password;
    public String fullName;
    /**
     * extractFieldError sets this to 0 when an error body cannot be parsed.
     */
    public int success;
    public String accountName;
    public String message;
    public ProgressDialog progressDialog;
    /**
     * The Android ID read in onCreate.
     */
    public String deviceId;

    public TextInputEditText usernameInput;
    public TextInputEditText emailInput;
    public TextInputEditText passwordInput;
    public TextInputEditText nameInput;
    public TextInputEditText extraInput;
    public TextInputEditText confirmEmailInput;
    public TextInputEditText confirmPasswordInput;

    public void OnCliqueRegistrar(View view) {
        // The inputs are copied before validation, so these fields hold the latest form values
        // even when a check fails; accountName comes from the department field.
        nickname = this.usernameInput.getText().toString();
        email = this.emailInput.getText().toString();
        password = this.passwordInput.getText().toString();
        fullName = this.nameInput.getText().toString();
        accountName = this.extraInput.getText().toString();

        // Checks run in this order: network, username, name, email match, password match, email
        // format, password length. Only the first failing check is reported.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            Toast.makeText(getBaseContext(), getString(R.string.message_18), Toast.LENGTH_LONG).show();
        } else if (usernameInput.getText().toString().equals("")) {
            Toast.makeText(this, R.string.create_warning_empty_username, Toast.LENGTH_LONG).show();
        } else if (fullName.equals("")) {
            Toast.makeText(this, R.string.create_warning_empty_name, Toast.LENGTH_LONG).show();
        } else if (!this.emailInput.getText().toString().equals(this.confirmEmailInput.getText().toString())) {
            Toast.makeText(this, R.string.create_warning_different_email, Toast.LENGTH_LONG).show();
        } else if (!this.confirmPasswordInput.getText().toString().equals(this.passwordInput.getText().toString())) {
            Toast.makeText(this, R.string.create_warning_different_password, Toast.LENGTH_LONG).show();
        } else if (!Pattern.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+").matcher(emailInput.getText().toString()).matches()) {
            Toast.makeText(this, R.string.create_warning_invalid_email, Toast.LENGTH_LONG).show();
        } else if (passwordInput.getText().length() < 6) {
            Toast.makeText(this, R.string.create_warning_short_password, Toast.LENGTH_LONG).show();
        } else {
            // Reached only when every check above has passed; the task runs with an empty argument
            // array.
            new RemoteTask(2, this).execute(new String[0]);
        }
    }

    /**
     * Joins the messages listed for field str2 under "errors". For example,
     * {"errors":{"email":["taken","invalid"]}} gives "taken\ninvalid\n". A missing key gives "". A
     * parse failure logs, sets success to 0 and returns whatever was gathered before it.
     */
    public final String extractFieldError(String str, String str2) {
        String str3 = "";
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("errors")) {
                // The "errors" value is parsed again from its string form, so it must be a JSON
                // object, and the field's entry must be an array. Anything else lands in the
                // catch.
                JSONObject jSONObject2 = new JSONObject(jSONObject.getString("errors"));
                if (jSONObject2.has(str2)) {
                    JSONArray jSONArray = new JSONArray(jSONObject2.getString(str2));
                    for (int i = 0; i < jSONArray.length(); i++) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(str3);
                        stringBuilder.append(jSONArray.getString(i));
                        stringBuilder.append("\n");
                        str3 = stringBuilder.toString();
                    }
                }
            }
        } catch (Exception e) {
            this.success = 0;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("JSONException003: ");
            stringBuilder2.append(e.toString());
            Log.d("mk001:", stringBuilder2.toString());
        }
        return str3;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_account_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.deviceId = Settings.Secure.getString(getContentResolver(), "android_id");

        this.emailInput = (TextInputEditText) findViewById(R.id.txtEmail);
        this.confirmEmailInput = (TextInputEditText) findViewById(R.id.txtRepeatEmail);
        this.passwordInput = (TextInputEditText) findViewById(R.id.txtPass);
        this.confirmPasswordInput = (TextInputEditText) findViewById(R.id.txtRepeatPass);
        this.usernameInput = (TextInputEditText) findViewById(R.id.txtUserName);
        this.nameInput = (TextInputEditText) findViewById(R.id.txtName);
        this.extraInput = (TextInputEditText) findViewById(R.id.txtDepartment);


        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3", 0);
        // Stored values 0, 1, 4, 8, 9 and 10 are applied as is; any other value leaves the
        // orientation unchanged.
        int i = sharedPreferences.getInt("Orientation", 1);
        if (i != 0) {
            if (i == 1) {
                setRequestedOrientation(1);
            } else if (i != 4) {
                switch (i) {
                    case 8:
                        setRequestedOrientation(8);
                        break;
                    case 9:
                        setRequestedOrientation(9);
                        break;
                    case 10:
                        setRequestedOrientation(10);
                        break;
                }
            } else {
                setRequestedOrientation(4);
            }
        } else {
            setRequestedOrientation(0);
        }
        // A non-empty "fixedlogo" hides both the caption and the logo. An empty one shows them and
        // makes the caption's links clickable. Each view is only touched if the layout contains
        // it.
        String string = sharedPreferences.getString("fixedlogo", "");
        TextView textView = (TextView) findViewById(R.id.aptionId);
        TextView textView2 = (TextView) findViewById(R.id.logoId);
        if (textView != null) {
            if (string.length() > 0) {
                textView.setVisibility(8);
            } else {
                textView.setVisibility(0);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (textView2 != null) {
            if (string.length() > 0) {
                textView2.setVisibility(8);
            } else {
                textView2.setVisibility(0);
            }
        }
        Log.d("mk001", "onCreate onCreate");
    }
}
