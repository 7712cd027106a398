package com.welvoria;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The MainActivity class represents the main screen of the application where different options are presented
 * to the user, such as ad hoc collection, inventories, review, and test collection.
 *
 * <p>The main functionalities of this activity include:</p>
 * <ul>
 *     <li>Displaying the interface with collection options.</li>
 *     <li>Opening the account registration, configuration and about screens from the menu.</li>
 *     <li>Customizing interface elements such as the logo for certain customized applications.</li>
 *     <li>Applying the stored screen orientation.</li>
 * </ul>
 *
 */
public class MainActivity extends AppCompatActivity {

    @SuppressWarnings("all")
    public String fixedLogo;
    /**
     * Option for counting by reading the code.
     */
    public String readCodeOption;
    /**
     * Validation option for pallets.
     */
    public String palletOption;

    /**
     * Option for permitting data editing.
     */
    public String allowDataEdit;
    /**
     * List mode option.
     */
    @SuppressWarnings("all")
    public String listModeOption;

    /**
     * <p>On the ad hoc collection button, it makes a call to the counting screen (ColetaActivity).</p>
     *
     * @param v The view that was clicked.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void OnCliqueColetaAvulsa(View v) {
        // An ad hoc collection belongs to no inventory, so inventory, check and area ids are sent
        // as "0" and the area name as "-". The option extras are the _ca values loaded in
        // onResume.
        Intent ColetaActivity = new Intent(getApplicationContext(), ColetaActivity.class);
        ColetaActivity.putExtra("SOURCEINVENTORY", "0");
        ColetaActivity.putExtra("IDINVENTORY", "0");
        ColetaActivity.putExtra("IDCHECKCOUNTING", "0");
        ColetaActivity.putExtra("nome_area", "-");
        ColetaActivity.putExtra("IDAREA", "0");
        ColetaActivity.putExtra("IDSECTOR", "0");
        ColetaActivity.putExtra("IDOPTREADCODE", readCodeOption);
        ColetaActivity.putExtra("idoptpallet", palletOption);
        ColetaActivity.putExtra("allowdataedit", allowDataEdit);
        ColetaActivity.putExtra("idoptlistmode", listModeOption);
        // Employee control is always off for ad hoc collection.
        ColetaActivity.putExtra("employeecontrol", "N");
        startActivity(ColetaActivity);
    }


    /**
     * <p>On the inventories button, it makes a call to the inventory list activity (InventariosActivity).</p>
     *
     * @param v The view that was clicked.
     */
    public void OnCliqueInventarios(View v) {
        Intent InventariosActivity = new Intent(getApplicationContext(), InventariosActivity.class);
        startActivity(InventariosActivity);
    }

    /**
     * <p>On the review button, it makes a call to the checks activity (ChecksActivity).</p>
     *
     * @param view The view that was clicked.
     */
    public void OnCliqueReview(View view) {
        Intent RevisaoActivity = new Intent(getApplicationContext(), ChecksActivity.class);
        startActivity(RevisaoActivity);
    }

    /**
     * <p>On the test collection button, it makes a call to the test collection screen (SubColetaActivity).</p>
     *
     * @param v The view that was clicked.
     */
    public void OnCliqueTeste(View v) {
        Intent SubColetaActivity = new Intent(getApplicationContext(), SubColetaActivity.class);
        // A test collection belongs to no inventory, check or area, as the ad hoc collection.
        SubColetaActivity.putExtra("IDINVENTORY", "0");
        SubColetaActivity.putExtra("IDAREA", "0");
        SubColetaActivity.putExtra("IDCHECKCOUNTING", "0");
        SubColetaActivity.putExtra("SUBITEM_ORIGEM", 1);
        SubColetaActivity.putExtra("SUBITEM_EAN", "");
        SubColetaActivity.putExtra("SUBITEM_QTD", "1");
        SubColetaActivity.putExtra("SUBITEM_PALLETS", "0");
        SubColetaActivity.putExtra("SUBITEM_BOXES", "0");
        SubColetaActivity.putExtra("SUBITEM_LAYERS", "0");
        SubColetaActivity.putExtra("idoptlistmode", listModeOption);
        SubColetaActivity.putExtra("infoextra", "");
        startActivity(SubColetaActivity);
    }




    /**
     *  Method called at the beginning of the activity.
     *  Initializes the content view and the toolbar of the activity.
     *
     * @param savedInstanceState The previously saved state of the activity, or null if it is a new instance.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
    }

    /**
     * Callback for creating the options menu.
     *
     * @param menu The menu to be created.
     *
     * @return  Always true.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Callback to the menu item that will be selected.
     *
     * @param item The menu item selected.
     *
     * @return  True for the second about item, otherwise the result of the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // A stored e-mail opens About. Without one, the account-creation screen opens instead.
        if (id == R.id.action_about) {  // ABOUT
            Intent CreateNewAccount;
            SharedPreferences storage = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
            String v_EMAIL = storage.getString("EMAIL", "");
            if (!v_EMAIL.equals("")) {
                CreateNewAccount = new Intent(getApplicationContext(), AboutActivity.class);
            } else {
                CreateNewAccount = new Intent(getApplicationContext(), CreateNewAccountActivity.class);
            }
            startActivity(CreateNewAccount);
        } else if (id == R.id.action_register) { // REGISTER
            SharedPreferences storage = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
            int v_idaccount = storage.getInt("idaccount", 0);
            // An idaccount above 0 marks a registered account. This mirrors OnCliqueRegister in
            // InventariosActivity.
            if (v_idaccount > 0) {
                Intent MyAccountStatus = new Intent(getApplicationContext(), MyAccountStatus.class);
                MyAccountStatus.putExtra("REGISTERED", "N");
                startActivity(MyAccountStatus);
            } else {
                Intent RegisterMyAccount = new Intent(getApplicationContext(), RegisterMyAccount.class);
                startActivity(RegisterMyAccount);
            }
        } else if (id == R.id.action_config2) { // CONFIG
            Intent ConfigActivity = new Intent(getApplicationContext(), ConfigActivity.class);
            // activity_origem tells ConfigActivity it was opened from the main screen. The other
            // extras are the same placeholders and ad hoc options used for collection.
            ConfigActivity.putExtra("activity_origem", "main");
            ConfigActivity.putExtra("IDINVENTORY", "0");
            ConfigActivity.putExtra("IDCHECKCOUNTING", "0");
            ConfigActivity.putExtra("nome_area", "-");
            ConfigActivity.putExtra("nome_inventario", "-");
            ConfigActivity.putExtra("IDOPTREADCODE", readCodeOption);
            ConfigActivity.putExtra("idoptpallet", palletOption);
            ConfigActivity.putExtra("allowdataedit", allowDataEdit);
            ConfigActivity.putExtra("idoptlistmode", listModeOption);
            ConfigActivity.putExtra("employeecontrol", "N");
            startActivity(ConfigActivity);
        } else if (id == R.id.action_about2) { // ABOUT 2
            Intent AboutActivity = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(AboutActivity);
            // Only this branch returns true directly. The other handled items still fall through
            // to the superclass after starting their activity.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method called when the activity is resumed.
     *
     * Reads the stored values of the following options for the ad hoc collection:
     *      allowDataEdit
     *      palletOption
     *      readCodeOption
     *      listModeOption
     *
     * <p>The logo and the visibility of the following views are determined based on the value of fixedLogo:</p>
     * <ul>
     * <li> linkText </li>
     * <li> footerText </li>
     * </ul>
     *
     * <p>The screen orientation is configured based on the stored value of "Orientation" in the storage.</p>
     * <ul>
     * <li>0: Landscape Orientation</li>
     * <li>1: Portrait Orientation</li>
     * <li>4: Sensor Orientation</li>
     * <li>8: Reverse Landscape Orientation</li>
     * <li>9: Reverse Portrait Orientation</li>
     * <li>10: Full Sensor Orientation</li>
     * </ul>
     *
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onResume() {
        super.onResume();

        // Gets the preset values of the options for Ad Hoc count (CA)
        SharedPreferences storage = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        // These are read on every resume, so changes made on the configuration screen apply when
        // the user returns. Defaults apply when a key was never stored.
        readCodeOption = storage.getString("opc_lerbase_ca", "0");
        palletOption = storage.getString("opc_pallet_ca", "1");
        allowDataEdit = storage.getString("allowdataedit_ca", "N");
        listModeOption = storage.getString("idoptlistmode_ca", "1");
        fixedLogo = storage.getString("fixedlogo", "");
        int orientation = storage.getInt("Orientation", 1);

        Log.d("mk001","v_idaccount:"+storage.getInt("idaccount", 0)
                +" v_fixedlogo:"+fixedLogo);
        final ImageView v_logo = findViewById(R.id.logo);
        final ImageView v_small_logo = findViewById(R.id.emplogo);
        final LinearLayout v_topheader = findViewById(R.id.topheader);
        final LinearLayout v_logoA = findViewById(R.id.logoA);
        final LinearLayout v_logoB = findViewById(R.id.logoB);
        // Each known fixedlogo key picks a drawable. Small-logo keys fill emplogo and show logoA,
        // large-logo keys fill logo and show logoB, both on a white header. Any other value,
        // including the empty default, hides both logo containers.
        switch (fixedLogo) {
            case "logo_sicredi":
                v_small_logo.setImageResource(R.drawable.logo_sicredi);
                v_logoA.setVisibility(View.VISIBLE);
                v_topheader.setBackgroundColor(Color.WHITE);
                break;
            case "logo_17509":
                v_logo.setImageResource(R.drawable.logo_17509);
                v_logoB.setVisibility(View.VISIBLE);
                v_topheader.setBackgroundColor(Color.WHITE);
                break;
            case "logo_15183":
                v_logo.setImageResource(R.drawable.logo_15183);
                v_logoB.setVisibility(View.VISIBLE);
                v_topheader.setBackgroundColor(Color.WHITE);
                break;
            case "logo_9177":
                v_small_logo.setImageResource(R.drawable.logo_9177);
                v_logoA.setVisibility(View.VISIBLE);
                v_topheader.setBackgroundColor(Color.WHITE);
                break;
            case "logo_7790":
                v_small_logo.setImageResource(R.drawable.logo_7790);
                v_logoA.setVisibility(View.VISIBLE);
                v_topheader.setBackgroundColor(Color.WHITE);
                break;
            case "logo_4807":
                v_small_logo.setImageResource(R.drawable.logo_4807);
                v_logoA.setVisibility(View.VISIBLE);
                v_topheader.setBackgroundColor(Color.WHITE);
                break;
            default:
                v_logoA.setVisibility(View.GONE);
                v_logoB.setVisibility(View.GONE);
                break;
        }

        // Same rule as the other screens: any non-empty fixedLogo hides the portal link and
        // footer.
        TextView linktext = findViewById(R.id.txt_empportal);
        TextView footertext = findViewById(R.id.txt_empportal2);
        if (linktext != null) {
            if (fixedLogo.length() > 0) {
                linktext.setVisibility(TextView.GONE);
            } else {
                linktext.setVisibility(TextView.VISIBLE);
                linktext.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (footertext != null) {
            if (fixedLogo.length() > 0) {
                footertext.setVisibility(TextView.GONE);
            } else {
                footertext.setVisibility(TextView.VISIBLE);
            }
        }

        // Select orientation on the screen
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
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
            case 10:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            default:
                break;
        }

        // If an e-mail is stored but the stored device id differs from this device's id,
        // the stored login data is cleared
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        String EMAIL = settings.getString("EMAIL", "");
        // This is only checked when an e-mail is stored. The device's ANDROID_ID is compared
        // case-insensitively with the stored IDAPARELHO, and a mismatch clears the stored login.
        if ((!EMAIL.equals("")) &&
                    (!Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).
                                equalsIgnoreCase(settings.getString("IDAPARELHO", "")))
                 ) {
                Toast.makeText(getBaseContext(),"SharedPreferences ->  editor.clear", Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("EMAIL", "");
                editor.putString("PASSWORD", "");
                editor.putString("FULL_NAME", "");
                // The first commit writes the blanked login fields. clear() then marks every key
                // in MyPrefsFile3 for removal, so the second commit also drops Orientation,
                // idaccount, fixedlogo and the ad hoc options, which fall back to their defaults
                // on the next read.
                editor.commit();
                editor.clear();
                editor.commit();
            }
        }
    }
