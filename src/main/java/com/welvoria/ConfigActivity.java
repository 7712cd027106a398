/*
 * Displays and saves the scan settings for an inventory, a check count, or all activities, plus
 * device options kept in the "MyPrefsFile3" preferences file. onCreate reads the options from
 * intent extras into the fields. setConfigOptions then chooses which panel and rows show, and in
 * the all-activities case replaces four fields with values from preferences. showConfiguration
 * turns the resulting codes into labels. The switch and radio handlers write ints to the same
 * preferences file at once, and onResume reapplies the stored orientation. saveConfiguration
 * writes options to the inventario or conferencia table through dbHelper, or to preferences when
 * neither id is set.
 */
package com.welvoria;

import app.collector.CollectorDatabaseHelper;
import app.collector.RemoteTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class ConfigActivity extends AppCompatActivity {

    /**
     * Pallet reading code: "2" is one pallet, "3" is two, and anything else (null is treated as
     * "1") shows zero pallets.
     */
    public String palletOption = "";  // define variavel padrao de leitura de pallets..
    public String allowDataEdit = "";
    public String listMode = "";
    /**
     * The "0" defaults on this and the two id fields below are replaced in onCreate by intent
     * extras, which are null when the extra is absent.
     */
    public String employeeControl = "0";
    public String readCodeOption = "";
    /**
     * "0" means no inventory; saveConfiguration and setConfigOptions test against "0" to choose
     * between inventory, check count and sector/area handling.
     */
    public String inventoryId = "0";
    public String checkCountId = "0";

    public static JSONObject resultJson;
    public String message;
    /**
     * Created in onCreate, used by saveConfiguration for table updates and closed in onDestroy.
     */
    public CollectorDatabaseHelper dbHelper;
    public ProgressDialog progressDialog;


    /**
     * Starts the remote refresh only when an active network reports connected; otherwise it only
     * shows the network error toast.
     */
    public void OnCliqueRefreshConfig(View v) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all, so both the null case and
        // the not-connected case fall to the toast.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(getBaseContext(), getString(R.string.err_network),
                    Toast.LENGTH_LONG).show();
        } else {
            // The task receives this activity as its context; the meaning of the first argument is
            // defined by RemoteTask.
            RemoteTask task = new RemoteTask(1, this);
            task.execute();
        }

    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any other step so the helper exists for saveConfiguration and for the
        // close in onDestroy.
        dbHelper = new CollectorDatabaseHelper(this);
        setContentView(R.layout.activity_config);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so any of these fields may be null after
        // this block; showConfiguration supplies defaults for nulls.
        readCodeOption = intent.getStringExtra("IDOPTREADCODE");
        palletOption = intent.getStringExtra("idoptpallet");
        allowDataEdit = intent.getStringExtra("allowdataedit");
        listMode = intent.getStringExtra("idoptlistmode");
        inventoryId = intent.getStringExtra("IDINVENTORY");
        checkCountId = intent.getStringExtra("IDCHECKCOUNTING");
        employeeControl = intent.getStringExtra("employeecontrol");
        String activityOrign = intent.getStringExtra("activity_origem");
        String sectorAreaName = intent.getStringExtra("nome_area");
        String inventoryName = intent.getStringExtra("nome_inventario");

        Log.d("mk001 onCreConfig", "v_opc_listmode:" + listMode + "v_opc_editdesc:" + allowDataEdit +
                "p_activity_origem:" + activityOrign + " v_idInventario:" + inventoryId +
                " v_idconferencia:" + checkCountId + " nomeArea:" +
                sectorAreaName + " nomeInventario:" + inventoryName + " v_opc_lerbase:" + readCodeOption + " v_opc_pallets:"
                + palletOption + " v_employeecontrol:" + employeeControl);

        // Must run before showConfiguration below: when both ids are "0" it overwrites
        // palletOption, readCodeOption, allowDataEdit and listMode from preferences, and those
        // overwritten values are what get shown.
        setConfigOptions(activityOrign,inventoryId,checkCountId,sectorAreaName,inventoryName);

        // read last orientation from shared preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // Stored values are ActivityInfo orientation constants written by onRadioButtonClicked;
        // the default 1 is SCREEN_ORIENTATION_PORTRAIT.
        int orient = settings.getInt("Orientation", 1);
        // A stored 4 (sensor) or 10 (full sensor) lands in the default branch, which requests
        // portrait and checks no button; onResume, which runs after onCreate, then requests the
        // sensor mode from the same stored value.
        switch (orient) {
            case 0:
                ((RadioButton) findViewById(R.id.radioButtonOrientLand)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.radioButtonOrientPort)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 8:
                ((RadioButton) findViewById(R.id.radioButtonOrientPortUpSD)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 9:
                ((RadioButton) findViewById(R.id.radioButtonOrientPortSD)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        // Any non-empty "fixedlogo" value hides both the logo text and text_spider; an empty or
        // absent value keeps them visible.
        String v_fixedlogo = settings.getString("fixedlogo", "");
        TextView txtView = (TextView) findViewById(R.id.textView5);
        TextView text_spider = (TextView) findViewById(R.id.text_spider);
        // Both views are null-checked, so a layout that lacks either of them is tolerated here.
        if ( txtView != null )  {
            if ( v_fixedlogo.length() > 0 ) {
                txtView.setVisibility(View.GONE);
            } else {
                // Default is visible...
                txtView.setVisibility(View.VISIBLE);
                // Makes links inside the logo text respond to taps.
                txtView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if ( text_spider != null )  {
            if ( v_fixedlogo.length() > 0 ) {
                text_spider.setVisibility(View.GONE);
            } else {
                // Default is visible...
                text_spider.setVisibility(View.VISIBLE);
            }
        }

        // Shows the current configuration
        showConfiguration(readCodeOption, palletOption, employeeControl,allowDataEdit,listMode);

        // Each option is stored as 1 for on and anything else for off; default: enter off, camera
        // on, sounds off.
        int ck_enter, ck_camera, ck_sounds;
        ck_enter = settings.getInt("btnenter", 0);
        ((Switch) findViewById(R.id.ckEnter)).setChecked((ck_enter == 1));
        ck_camera = settings.getInt("btncamera", 1);
        ((Switch) findViewById(R.id.ckCamera)).setChecked((ck_camera == 1));
        ck_sounds = settings.getInt("btnsounds", 0);
        ((Switch) findViewById(R.id.ckSounds)).setChecked((ck_sounds == 1));

        // 1 selects the extra-info button; any other value, including the default 0, selects the
        // general one.
        int rdb_info_extra = settings.getInt("info_extra", 0);
        RadioButton rb1,rb2;
        rb1 = (RadioButton)findViewById(R.id.radiobtn_general);
        rb2 = (RadioButton)findViewById(R.id.radiobtn_extra);
        if ( rdb_info_extra == 1 ) {
            rb2.setChecked(true);   // marka the info extra triggers..
        } else {
            rb1.setChecked(true);   // marka the info standard triggers..
        }

        // read input type from shared preferences...
        int rdb_readin_type = settings.getInt("input_type", 0);
        // The same two locals are reused for the input-type pair; a stored 1 selects sequential,
        // and any other value selects bottom.
        rb1 = (RadioButton)findViewById(R.id.radiobtn_sequential);
        rb2 = (RadioButton)findViewById(R.id.radiobtn_bottom);
        if ( rdb_readin_type == 1 ) {
            rb1.setChecked(true);   // marka the info sequential RB
        } else {
            rb2.setChecked(true);   // marka the info botton RB
        }

        // make links in the logo text clickable
        TextView logomsg = (TextView) findViewById(R.id.textView5);
        // Applied without a visibility check, so this runs even when the fixedlogo branch above
        // has hidden the view.
        logomsg.setMovementMethod(LinkMovementMethod.getInstance());

    } // onCreate()

    /**
     * Fills five labels from option codes, substituting defaults for null arguments so the equals
     * calls below cannot fail on null.
     */
    public final void showConfiguration(String v_opc_read, String v_opc_pallet, String v_employeecontrol,String v_allowdataedit, String v_idoptlistmode) {

        Log.d("mk001","informarConfiguracoes p_opc_lerbase:" +v_opc_read+ " p_opc_pallets:" + v_opc_pallet + " p_employeecontrol:" + v_employeecontrol  );
        // Verifica se está configurado o  Pallet e Tipo de Leitura e mostra na tela
        if ( v_allowdataedit == null )  { v_allowdataedit = "N"; }
        // Null-to-default mapping, for example a null v_opc_pallet becomes "1", which falls to the
        // last branch below and shows the zero-pallet label.
        if ( v_idoptlistmode  == null ) { v_idoptlistmode = "1"; }
        if ( v_opc_pallet == null ) { v_opc_pallet = "1"; }
        if ( v_opc_read == null ) { v_opc_read = "0"; }
        if ( v_employeecontrol == null ) { v_employeecontrol = "N"; }

        String v_opc_pallet_desc = "";
        // "2" and "3" are the only codes with their own pallet labels.
        if ( v_opc_pallet.equals("2") )  {
            v_opc_pallet_desc = this.getString(R.string.One_pallet);
        } else if ( v_opc_pallet.equals("3") ) {
            v_opc_pallet_desc = this.getString(R.string.Two_pallets);
        } else {
            v_opc_pallet_desc = this.getString(R.string.Zero_pallet);
        }
        TextView txtPallet = (TextView) findViewById(R.id.settings_pallet_reading);
        txtPallet.setText(v_opc_pallet_desc);

        String v_opc_read_desc = "";
        // Read type: "1" linear, "2" QR code, any other code (including the "0" default) both.
        if ( v_opc_read.equals("1") )  {
            v_opc_read_desc = this.getString(R.string.Linear);
        } else {
            if ( v_opc_read.equals("2") ) {
                v_opc_read_desc = this.getString(R.string.QRCode);
            } else {
                v_opc_read_desc = this.getString(R.string.Linear_and_QRCode);
            }
        }
        // txtPallet is reused as a plain holder for each label view in turn; it is not tied to the
        // pallet row.
        txtPallet = (TextView) findViewById(R.id.settings_read_type_success);
        txtPallet.setText(v_opc_read_desc);

        txtPallet = (TextView) findViewById(R.id.settings_employee_control_success);
        // Only "S" shows Yes; the "N" default and any other value show No.
        if ( v_employeecontrol.equals("S") ) {
            txtPallet.setText(this.getString(R.string.Yes));
        } else {
            txtPallet.setText(this.getString(R.string.No));
        }

        txtPallet = (TextView) findViewById(R.id.settings_list_cod_type_success);
        // List mode: "3" by product, "2" by barcode, anything else (default "1") regular.
        if ( v_idoptlistmode.equals("3") ) {
            txtPallet.setText(this.getString(R.string.ListReadingProduct));
        } else {
            if ( v_idoptlistmode.equals("2") ) {
                txtPallet.setText(this.getString(R.string.ListCodeBar));
            } else {
                txtPallet.setText(this.getString(R.string.ListRegular));
            }
        }

        txtPallet = (TextView) findViewById(R.id.settings_edit_desc_success);
        // Only "S" allows description editing; anything else shows the no-edit text.
        if ( v_allowdataedit.equals("S") ) {
            txtPallet.setText(this.getString(R.string.Yes_edit));
        } else {
            txtPallet.setText(this.getString(R.string.No_edit));
        }

    } // showConfiguration()

    /**
     * p_listmode must be non-null because equals is called on it; "1" and "2" get their own labels
     * and any other value gets the combined linear-and-QR label, each followed by the pallets
     * text.
     */
    public final void showListMode(String p_listmode) {

        TextView txtListmode = (TextView) findViewById(R.id.Listmode);
        if (p_listmode.equals("1") ) {
            txtListmode.setText( (this.getString(R.string.Linear) + " " + this.getString(R.string.pallets) ));
        } else {
            if (p_listmode.equals("2")) {
                txtListmode.setText(this.getString(R.string.QRCode) + " " + this.getString(R.string.pallets));
            } else {
                txtListmode.setText(this.getString(R.string.Linear_and_QRCode) + " " + this.getString(R.string.pallets));
            }
        }

    }  // showListMode()

    /**
     * Only shows the pallets string as a long toast; no setting changes.
     */
    public void onPalletsClicked(View view) {
        Toast.makeText(getBaseContext(), this.getString(R.string.pallets),
                Toast.LENGTH_LONG).show();
    }

    /**
     * One handler serves all three switches: it reads every switch, not just the one tapped, so
     * the three stored values always match the screen.
     */
    public void onCkEnterCameraClicked(View view) {

        // Read the state of each switch
        int v_enter = 0;
        boolean checkedEnter = ((Switch) findViewById(R.id.ckEnter)).isChecked();
        if ( checkedEnter  ) { v_enter = 1; }
        int v_camera = 0;
        boolean checkedCamera = ((Switch) findViewById(R.id.ckCamera)).isChecked();
        if ( checkedCamera  ) { v_camera = 1; }
        int v_sounds = 0;
        boolean checkedSounds = ((Switch) findViewById(R.id.ckSounds)).isChecked();
        if ( checkedSounds  ) { v_sounds = 1; }
        // read last used settings from shared preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // Store the switch options in Preferences for next startup
        SharedPreferences.Editor editor = settings.edit();
        // Keys match the ones onCreate reads back to set the switches on the next start.
        editor.putInt("btnenter", v_enter);  // value to store
        editor.putInt("btncamera", v_camera);  // value to store
        editor.putInt("btnsounds", v_sounds);  // value to store
        // apply writes asynchronously, so the handler does not block the UI thread.
        editor.apply();  // commit all editor changes at one time

    }
    // Show configuration options for inventarios, conferencias & setores...
    private void setConfigOptions(String p_activity_origem,String p_idInventario, String p_idconferencia, String p_nomeArea,String p_nomeInventario) {
        // p_activity_origem, p_idInventario and p_idconferencia must be non-null here, since
        // equals is called on each of them below.
        Log.d("mk001 SetConfigOptions", "p_activity_origem:" + p_activity_origem + " p_idInventario:" + p_idInventario + " p_idconferencia:" + p_idconferencia + " p_nomeArea:" + p_nomeArea + " p_nomeInventario:" + p_nomeInventario + " p_opc_lerbase:" + readCodeOption + " p_opc_pallets:" + palletOption + " p_employeecontrol:" + employeeControl    );

        TextView txt_tela_config = (TextView) findViewById(R.id.text_config_tela) ;
        TextView txt_titulo_1 = (TextView) findViewById(R.id.text_inventario) ;
        TextView txt_opc_1 = (TextView) findViewById(R.id.settings_pallet_reading) ;
        TextView txt_titulo_3 = (TextView) findViewById(R.id.text_employee_control) ;
        TextView txt_opc_3 = (TextView) findViewById(R.id.settings_employee_control_success) ;
        TextView txt_titulo_4 = (TextView) findViewById(R.id.settings_list_cod_type) ;
        TextView txt_opc_4 = (TextView) findViewById(R.id.settings_list_cod_type_success) ;
        TextView txt_titulo_5 = (TextView) findViewById(R.id.settings_edit_desc) ;
        TextView txt_opc_5 = (TextView) findViewById(R.id.settings_edit_desc_success) ;



        // "main" shows the main panel; any other origin shows the sector/area panel, since the
        // "setor_area" branch and the final else do the same thing.
        if ( p_activity_origem.equals("main") ) {
            LinearLayout configSectorArea = (LinearLayout) findViewById(R.id.configSectorArea);
            LinearLayout configMain = (LinearLayout) findViewById(R.id.configMain);
            configSectorArea.setVisibility(View.GONE);
            configMain.setVisibility(View.VISIBLE);
        } else {
            if ( p_activity_origem.equals("setor_area") ) {
                LinearLayout configMain = (LinearLayout) findViewById(R.id.configMain);
                configMain.setVisibility(View.GONE);
                LinearLayout configSectorArea = (LinearLayout) findViewById(R.id.configSectorArea);
                configSectorArea.setVisibility(View.VISIBLE);
            }
            else  {
                LinearLayout configMain = (LinearLayout) findViewById(R.id.configMain);
                configMain.setVisibility(View.GONE);
                LinearLayout configSectorArea = (LinearLayout) findViewById(R.id.configSectorArea);
                configSectorArea.setVisibility(View.VISIBLE);
            }
        }

        // Inventory takes priority: when both ids are set, the title is the inventory name and the
        // area name is ignored.
        if ( ! p_idInventario.equals("0") ) {
            txt_tela_config.setText(p_nomeInventario);
            txt_titulo_1.setVisibility(View.VISIBLE ); txt_opc_1.setVisibility(View.VISIBLE );
            txt_titulo_3.setVisibility(View.VISIBLE ); txt_opc_3.setVisibility(View.VISIBLE );  txt_titulo_4.setVisibility(View.VISIBLE); txt_opc_4.setVisibility(View.VISIBLE);
            txt_titulo_5.setVisibility(View.VISIBLE ); txt_opc_5.setVisibility(View.VISIBLE );
        } else {
            if ( ! p_idconferencia.equals("0") ) {
                txt_tela_config.setText(p_nomeArea);
                txt_titulo_1.setVisibility(View.VISIBLE ); txt_opc_1.setVisibility(View.VISIBLE );
                txt_titulo_3.setVisibility(View.VISIBLE ); txt_opc_3.setVisibility(View.VISIBLE );  txt_titulo_4.setVisibility(View.VISIBLE); txt_opc_4.setVisibility(View.VISIBLE);
                txt_titulo_5.setVisibility(View.VISIBLE ); txt_opc_5.setVisibility(View.VISIBLE );
            } else {
                // With both ids at "0", the title becomes the all-activities text and the
                // employee-control row is hidden; the pallet, list-mode and edit rows stay
                // visible.
                txt_tela_config.setText(this.getString(R.string.optionAllActivs));
                txt_titulo_1.setVisibility(View.VISIBLE ); txt_opc_1.setVisibility(View.VISIBLE );
                txt_titulo_3.setVisibility(View.GONE ); txt_opc_3.setVisibility(View.GONE );  txt_titulo_4.setVisibility(View.VISIBLE); txt_opc_4.setVisibility(View.VISIBLE);
                txt_titulo_5.setVisibility(View.VISIBLE ); txt_opc_5.setVisibility(View.VISIBLE );
                // Read last used settings from shared preferences
                SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
                // These "_ca" keys are the ones saveConfiguration writes in its sector/area
                // branch; defaults "1", "0", "N" and "1" match the null defaults in
                // showConfiguration. employeeControl is not reloaded here.
                palletOption = settings.getString("opc_pallet_ca", "1");  // Acompanhamento das atividades
                readCodeOption = settings.getString("opc_lerbase_ca", "0");
                allowDataEdit = settings.getString("allowdataedit_ca", "N"); // editar descricao ou nao
                listMode = settings.getString("idoptlistmode_ca", "1");  // listagem linear ou qrcode
            }
        }

    } // setConfigOptions()

    /**
     * The orientation is requested only when the tapped button is checked; the requested value is
     * stored afterwards in every case.
     */
    public void onRadioButtonClicked(View view) {

        // Is the view now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            // Example: tapping landscape requests SCREEN_ORIENTATION_LANDSCAPE, which is 0; that
            // value is stored and later maps back to this button in onCreate.
            case R.id.radioButtonOrientLand:
                if (checked)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.radioButtonOrientPort:
                if (checked)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // This button requests FULL_SENSOR (stored as 10), and radioButtonOrientSensor
            // requests SENSOR (stored as 4); onResume handles both values.
            case R.id.radioButtonOrientLandUp:
                if (checked)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case R.id.radioButtonOrientPortUpSD:
                if (checked)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case R.id.radioButtonOrientPortSD:
                if (checked)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case R.id.radioButtonOrientSensor:
                if (checked)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
        // read last used settings from shared preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // Store the Orientation in Preferences for next startup
        SharedPreferences.Editor editor = settings.edit();
        // Stores whatever orientation is requested now, so an id not listed above saves the
        // orientation that was already in effect.
        editor.putInt("Orientation", getRequestedOrientation());  // value to store
        editor.apply();  // commit all editor changes at one time
    }

    /**
     * Stores 1 only when the extra button is checked; the general button, an unchecked view or any
     * other id all store 0.
     */
    public void onRadioButtonInfoExtraClicked(View view) {

        // Is the view now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Starts at 0, so any path that does not set it saves the general option.
        int v_info_extra = 0;
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radiobtn_general:
                if (checked)
                    v_info_extra = 0;
                break;
            case R.id.radiobtn_extra:
                if (checked)
                    v_info_extra = 1;
                break;
         }
        // read last used settings from shared preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // Store the info extra option in Preferences for next startup
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("info_extra", v_info_extra);  // value to store
        editor.apply();  // commit all editor changes at one time
    }
    /*
     * Saves the input type at SharedPrefs for the next start up
     */
    public void onRadioButtonInputTypeClicked(View view) {

        // Is the view now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // 0 is the bottom input type, which is also what onCreate selects for any stored value
        // other than 1.
        int inputType = 0;
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radiobtn_sequential:
                if (checked)
                    inputType = 1;
                break;
            case R.id.radiobtn_bottom:
                if (checked)
                    inputType = 0;
                break;
        }
        // read last used settings from shared preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // Store the input type in Preferences for next startup
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("input_type", inputType);  // value to store
        editor.apply();  // commit all editor changes at one time
    }

    /**
     * Reapplies the stored orientation each time the activity returns to the front, so a change
     * made elsewhere to the same key takes effect here.
     */
    @Override
    public final void onResume() {

        super.onResume();
        // read last used settings from shared preferences
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // Covers the sensor values 4 and 10 that onCreate does not map; an unknown value leaves
        // the current requested orientation unchanged.
        int orient = settings.getInt("Orientation", 1);
        switch (orient) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 10:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case 8:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 9:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * The helper is closed before the superclass teardown.
     */
    @Override
    public final void onDestroy() {
        // Close dbHelper
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Writes option codes for the current context: the inventario row when inventoryId is not "0",
     * else the conferencia row when checkCountId is not "0", else the "_ca" preference keys.
     * inventoryId, checkCountId and v_employeecontrol must be non-null because equals is called on
     * them.
     */
    public final void saveConfiguration(String v_opc_read,String v_opc_pallet,String v_employeecontrol,String v_allowdataedit,String v_idoptlistmode) {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE);
        // Store the options in Preferences for next startup
        SharedPreferences.Editor editor = settings.edit();

        // These two keys take the fields allowDataEdit and listMode, not the parameters, and they
        // are written in every branch.
        editor.putString("allowdataedit", allowDataEdit);  // value to store
        editor.putString("idoptlistmode", listMode);  // value to store

        String v_sql = "";
        if (! inventoryId.equals("0") ) {
            // Tela de inventarios
            Object[] v_args;
            // A v_employeecontrol of "0" leaves the EMPLOYEECONTROL column untouched; any other
            // value is written. Example: "S" uses the six-argument statement.
            if (  !  v_employeecontrol.equals("0") ) {
                v_sql = "UPDATE inventario SET OPC_LERBASE = ?, ALLOWDATAEDIT = ?" +
                        ", IDOPTLISTMODE = ?, IDOPTPALLET = ?, EMPLOYEECONTROL = ?   WHERE IDINVENTARIO = ?";
                // Argument order must match the placeholders: read, edit, list mode, pallet,
                // employee control, then the inventory id for WHERE.
                v_args = new Object[]{v_opc_read, v_allowdataedit, v_idoptlistmode, v_opc_pallet, v_employeecontrol, inventoryId};
            } else {
                v_sql = "UPDATE inventario SET OPC_LERBASE = ?, ALLOWDATAEDIT = ?" +
                        ", IDOPTLISTMODE = ?, IDOPTPALLET = ?   WHERE IDINVENTARIO = ?";
                v_args = new Object[]{v_opc_read, v_allowdataedit, v_idoptlistmode, v_opc_pallet, inventoryId};

            }
            Log.d("mk001:", "v_sql:" + v_sql);
            // Runs the update on the database
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Values are bound to the ? placeholders rather than joined into the SQL text.
            db.execSQL(v_sql, v_args);
            // Close the database
            db.close();
        } else  {
            // Tela de conferencias
            if ( ! checkCountId.equals("0") ) {
                // Same pattern as the inventory branch, applied to the conferencia row keyed by
                // checkCountId.
                Object[] v_args;
                if (  !  v_employeecontrol.equals("0") ) {
                    v_sql = "UPDATE conferencia SET OPC_LERBASE = ?, ALLOWDATAEDIT = ?" +
                            ", IDOPTLISTMODE = ?, IDOPTPALLET = ?, EMPLOYEECONTROL = ? WHERE IDCONFERENCIA = ?";
                    // The last element must stay the id, because it fills the WHERE placeholder.
                    v_args = new Object[]{v_opc_read, v_allowdataedit, v_idoptlistmode, v_opc_pallet, v_employeecontrol, checkCountId};
                } else {
                    // Tela de conferencias
                    v_sql = "UPDATE conferencia SET OPC_LERBASE = ?, ALLOWDATAEDIT = ?" +
                            ", IDOPTLISTMODE = ?, IDOPTPALLET = ? WHERE IDCONFERENCIA = ?";
                    v_args = new Object[]{v_opc_read, v_allowdataedit, v_idoptlistmode, v_opc_pallet, checkCountId};
                }
                Log.d("mk001:", "v_sql:" + v_sql);
                // Runs the update on the database
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.execSQL(v_sql, v_args);
                // Close the database
                db.close();
            }
            else {
                // Tela de setores/areas
                editor.putString("opc_lerbase_ca", readCodeOption);  // value to store
                editor.putString("opc_pallet_ca", palletOption);  // value to store
            }
        }
        // A single apply covers the shared keys and, in the sector/area case, the two "_ca" keys.
        editor.apply();  // commit all editor changes at one time
    }


} // ConfigActivity
