/*
 * Screen offering two account actions, create a new account or enter a token, and it also contacts
 * the server once when it opens. Each path first checks connectivity and, if connected, sets
 * returnScreen to a code and runs RemoteTask with request type 7 and this activity. So
 * returnScreen holds the code of the most recent trigger: 3 from onCreate, 2 from creating an
 * account, 1 from entering a token. With no connection, a toast is shown and no task starts.
 * onCreate also restores the saved screen orientation and hides the footer texts when a fixed logo
 * is configured.
 */
package com.welvoria;

import app.collector.RemoteTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import androidx.appcompat.app.AppCompatActivity;

public class RegisterMyAccount extends AppCompatActivity {

    public String deviceId;

    public ProgressDialog progressDialog;
    public int returnScreen = 0; // 1-inform token // 2-create new account // 3-request from onCreate
    public int success;

    /**
     * Uses code 2 for the create-account path. The field is assigned before execute() so it is
     * already set when the task starts.
     */
    public void OnCliqueCriarNovaConta(View view)
    {
        if (isNetworkAvailable()) {
            returnScreen = 2;
            new RemoteTask(7, this).execute();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.semconexao), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as creating an account, but with code 1 so the token path can be told apart.
     */
    public void OnCliqueInformarToken(View view)
    {
        if (isNetworkAvailable()) {
            returnScreen = 1;
            new RemoteTask(7, this).execute();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.semconexao), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when the system reports no active network. It also returns false when a
     * network exists but is not connected.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registermyaccount_activity);
        Toolbar toolbar = findViewById(R.id.acceptance_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Log.d("mk001","onCreate RegisterMyAccount");
        // Reads the device's ANDROID_ID into a public field before the request at the end of
        // onCreate is launched.
        deviceId = Settings.Secure.getString(RegisterMyAccount.this.getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences mySharedPreferences = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        // Defaults to 1, which is PORTRAIT. Unlike OrientacaoActivity there is no default branch,
        // so a value outside these six cases leaves the orientation unchanged.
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

        String ologo =  mySharedPreferences.getString("fixedlogo","");
        TextView footerFields = findViewById(R.id.footer_fields);
        TextView copyRightField = findViewById(R.id.Copyright);
        if (footerFields != null) {
            if (ologo.length() > 0) { footerFields.setVisibility(View.GONE); } else
            { footerFields.setVisibility(View.VISIBLE);
                // Needed so links inside the footer text respond to taps instead of being plain
                // text.
                footerFields.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (copyRightField != null) {
            if (ologo.length() > 0) { copyRightField.setVisibility(View.GONE); } else
            { copyRightField.setVisibility(View.VISIBLE); }
        }

        // Opening the screen launches the same request type 7 with code 3. This happens after the
        // layout and deviceId are ready.
        if (isNetworkAvailable()) {
            returnScreen = 3;
            new RemoteTask(7, this).execute();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.semconexao), Toast.LENGTH_LONG).show();
        }
        Log.d("mk001","onCreate RegisterMyAccount");
    }

}
