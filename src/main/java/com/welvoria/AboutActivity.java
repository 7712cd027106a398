/*
 * Builds the About screen and handles its button clicks, with all state kept in the private
 * SharedPreferences file MyPrefsFile3. onCreate reads the developer-mode flag S, the Orientation
 * number and fixedlogo from that file to choose which views show and how the screen is oriented,
 * then fills in the app version, network country code and locale tag. The click handlers turn
 * developer mode on after repeated taps or off again, open ExportActivity, show SDK levels, and
 * clear the whole preferences file on logout.
 */
package com.welvoria;

import app.collector.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    /**
     * Three buttons that are visible only while developer mode is on; they are assigned in
     * onCreate, so the click handlers rely on onCreate having run first.
     */
    public Button devButton1;
    public Button devButton2;
    public Button devButton3;
    /**
     * Counts taps on the enable control for the life of this activity instance; it is never reset,
     * even when developer mode is turned off.
     */
    public int devtap = 0;


    public void OnCliqueAtivarDev(View view) {
        devtap=devtap+1;
        // Taps 1 to 5 do nothing visible, tap 6 shows the step toast and tap 7 enables the mode;
        // from tap 8 on nothing happens, so enabling again after OnCliquedevmode needs a new
        // activity instance.
        if (devtap > 5 && devtap < 8) {
            if (devtap > 6) {
                devButton1.setVisibility(View.VISIBLE);
                devButton2.setVisibility(View.VISIBLE);
                devButton3.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), "Developer mode is on.", Toast.LENGTH_SHORT).show();

                // Salva o modo desenvolvedor no SharedPreferences
                SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // S=S is the flag onCreate checks to show the buttons again on later visits; apply
                // writes asynchronously.
                editor.putString("S", "S");
                editor.apply();

            } else {

                Toast.makeText(getBaseContext(), "Step " + devtap + " of 7 to enable developer mode.", Toast.LENGTH_SHORT).show();

            }
        }

    }

    public void OnCliqueExport(View view) {
        Intent mediaworkFlowScreen = new Intent(getApplicationContext(),ExportActivity.class);
        startActivity(mediaworkFlowScreen);
    }

    public void OnCliqueLogout(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in the file, not only a login entry: the developer flag,
        // Orientation and fixedlogo all return to onCreate's defaults.
        editor.clear();
        editor.apply();
        Toast.makeText(this, " You have successfully logged out of the Central Authentication Service.", Toast.LENGTH_LONG).show();
    }

    public void OnCliqueVersion(View view) {

        PackageManager packageManager = this.getPackageManager();
        String packageName = this.getPackageName();
        int targetSdkVersion;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            int BuildConfigVersionCode = packageInfo.versionCode;

            // ApplicationInfo has minSdkVersion only from API 24, so on older devices this method
            // shows nothing.
            if (Build.VERSION.SDK_INT >= 24) {
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                int MinSdkVersionO = packageInfo.applicationInfo.minSdkVersion; // Min level request
                Toast.makeText(this, "targetSdkVersion = " + targetSdkVersion + "\nminSdkVersion = " + MinSdkVersionO, Toast.LENGTH_LONG).show();

            }

        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if this app's own package cannot be found; the message is shown in a
            // long toast as well as printed.
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), "NameNotFoundException: " + e.getMessage(), Toast.LENGTH_LONG ).show();
        }


    }

    public void OnCliquedevmode(View view) {

        devButton1.setVisibility(View.GONE);
        devButton2.setVisibility(View.GONE);
        devButton3.setVisibility(View.GONE);
        Toast.makeText(getBaseContext(), "Developer mode is off.", Toast.LENGTH_SHORT).show();

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes N rather than removing the key; onCreate treats any value other than S the same
        // way, including the default N.
        editor.putString("S", "N");
        editor.apply();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Exibe botão Voltar na toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        devButton1 = (Button) findViewById(R.id.DevMode1);
        devButton2 = (Button) findViewById(R.id.DevMode2);
        devButton3 = (Button) findViewById(R.id.DevMode3);

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3",MODE_PRIVATE);


        // The defaults give portrait orientation and developer mode off when the keys are missing,
        // e.g. after logout.
        int o = sharedPreferences.getInt("Orientation", 1);
        String s = sharedPreferences.getString("S", "N");

        if (s.equals("S")) {
            devButton1.setVisibility(View.VISIBLE);
            devButton2.setVisibility(View.VISIBLE);
            devButton3.setVisibility(View.VISIBLE);

        } else {

            devButton1.setVisibility(View.GONE);
            devButton2.setVisibility(View.GONE);
            devButton3.setVisibility(View.GONE);

        }
        Log.d("mk001","v_idaccount:"+sharedPreferences.getInt("idaccount", 0));

        // Define a orientação com base no número
        switch (o) {
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 8:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 9:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case 10:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
        }

        String fixedlogo = sharedPreferences.getString("fixedlogo", "");

        TextView textViewLink = (TextView) findViewById(R.id.textviewcopyright);
        TextView logo = (TextView) findViewById(R.id.logo);
        // Each view is updated only if the layout provides it.
        if (textViewLink != null) {
            if (fixedlogo.length() > 0) {
                textViewLink.setVisibility(View.GONE);
            } else {
                textViewLink.setVisibility(View.VISIBLE);
                textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        if (logo != null) {
            if (fixedlogo.length() > 0) {
                logo.setVisibility(View.GONE);
            } else {
                logo.setVisibility(View.VISIBLE);

            }
        }


        //TRECHO PARA PEGAR VERSAO DO APP PARA EXIBIR EM TELA
        String versionName = AppUtils.getAppVersionName(getBaseContext());
        TextView textViewVersao = (TextView) findViewById(R.id.aboutappversion);
        if (textViewVersao != null) {
            textViewVersao.setText(versionName);
        }
        //FIM TRECHO PARA PEGAR VERSAO DO APP PARA EXIBIR EM TELA

        // pegar a referência para o gerenciador de telefonia
        TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Country code of the network operator the device is registered on; it can be empty, e.g.
        // with no network, and the label is then shown with nothing after it.
        String operatorCountryCode = telephonyManager.getNetworkCountryIso();
        TextView countrycode = (TextView) findViewById(R.id.countrycode);

        if (countrycode != null) {
            countrycode.setText( getString(R.string.ID_Live)+" "+operatorCountryCode);
        }


        String v_languagecode= AppUtils.getLocaleTag();
        TextView languagecode = (TextView) findViewById(R.id.languagecode);

        if (languagecode != null) {
            languagecode.setText(getString(R.string.languagecode)+" "+v_languagecode);
        }




    }
}
