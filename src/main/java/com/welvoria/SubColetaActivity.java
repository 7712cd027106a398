/*
 * Records repeated collection entries for one barcode on an Android screen, writing rows to the
 * coletadados table and listing only the rows that belong to this visit. onCreate reads the scope
 * ids and item quantities from the launching Intent and takes a ROWID baseline, and refreshList
 * then shows rows above that baseline. saveScan inserts a row, or adds to the newest matching row
 * in list mode "2", then closes the screen once enough entries are saved. The camera panel's
 * visible, continuous and torch flags are kept in the "MyPrefsFile3" preferences by onPause and
 * the toggles, and onResume reads them back. onResume must run before any camera method or
 * saveScan, because it is where barcodeView and quantityField are first assigned.
 */
package com.welvoria;

import app.collector.compat.ActivityHolder;

import com.google.zxing.client.android.BeepManager;

import app.collector.ui.UiRunnable;

import app.collector.DateMaskWatcher;
import app.collector.ItemListAdapter;
import app.collector.ItemLongClickListener;
import app.collector.CollectorDatabaseHelper;
import app.collector.HandleCodeConfig;

import com.google.zxing.BarcodeFormat;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * Which records are used depends on the ids: a non-"0" inventoryId selects inventory plus area,
 * otherwise a non-"0" checkCountingId selects that check count, and with both "0" the free
 * collection is used. The ids must not be null, because every branch calls equals on them.
 */
public class SubColetaActivity extends AppCompatActivity {

    public final String dateFormat = "DDMMAAAA";
    public final Calendar calendar = Calendar.getInstance();

    public CollectorDatabaseHelper databaseHelper;
    public EditText inputField;
    public EditText quantityField;
    public DecoratedBarcodeView barcodeView;
    public TextView descriptionView;
    public TextView info1View;
    public TextView info2View;
    public ItemListAdapter listAdapter;
    public ListView listView;
    public boolean flashlightOn;
    public boolean continuousOn;
    public TextView continuousLabel;
    public ImageView continuousIcon;
    public TextView flashlightLabel;
    public ImageView flashlightIcon;
    public BeepManager beepManager;
    public boolean confirmRepeatedScan;
    /**
     * Each element is a HashMap with keys barcode, DESCRIPTION (the INFOEXTRA column), qtd and
     * ROWID, kept in the same newest-first order as the list adapter, so list positions index into
     * it.
     */
    public ArrayList rows;
    /**
     * Holds each row's position as a string, "0", "1" and so on; it is cleared and refilled
     * together with rows.
     */
    public ArrayList rowIndexes;
    public String scannedText;
    /**
     * Counts saves made on this screen, minus deletions, never going below zero; saveScan compares
     * it with the quantity field to decide when to finish.
     */
    public int scannedCount;
    public String inventoryId;
    public String areaId;
    public String barcode;
    public String entries;
    public String layers;
    public String description;
    public EditText scanInput;
    public TextView countView;
    public String listMode;
    public String infoExtra;
    /**
     * Must be true before saveScan accepts input in info-extra mode 1. onCreate sets it to true
     * when the mode is not 1.
     */
    public boolean infoExtraFilled = true;
    public int infoExtraMode = 0;
    /**
     * Every character in this string is removed from the scanned text before it is saved; an empty
     * string turns the removal off.
     */
    public String charsToRemove;

    /**
     * Index into rows, as a string, that deleteRow parses when the delete item of the context menu
     * is chosen.
     */
    public String selectedPosition;
    public String checkCountingId = "";
    public String handleCode = "";
    public String handleCodeConfig = "";
    /**
     * ROWID baseline, kept as a string; refreshList lists only rows with a larger ROWID, and "0"
     * lists every row for the barcode.
     */
    public String maxRowId = "0";
    public String pendingText = "";
    public String pallets;
    public String boxes;
    /**
     * 1 means a single save finishes the screen and stores the passed quantity; any other value
     * saves quantity "1" each time and shows the quantity header.
     */
    public int origin;
    public String lastScannedCode;

    /**
     * Sets defaults so that fields are never null before onCreate overwrites them from the Intent.
     * The two final helpers are built here because a final field must be set in the constructor.
     */
    public SubColetaActivity() {
        this.handleCode = "";
        this.handleCodeConfig = "";
        this.scannedCount = 0;
        this.checkCountingId = "";
        this.inventoryId = "";
        this.areaId = "";
        this.barcode = "";
        this.entries = "";
        this.pallets = "";
        this.boxes = "";
        this.layers = "";
        this.listMode = "1";
        this.maxRowId = "0";
        this.infoExtra = "";
        this.flashlightOn = false;
        this.continuousOn = false;
        this.origin = 1;
        this.decodeCallback = new ActivityHolder(17, this);
        this.inputWatcher = new DateMaskWatcher(this, 1);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();

        // Keycode 66 is KeyEvent.KEYCODE_ENTER and action 0 is ACTION_DOWN, so an Enter press
        // saves non-blank input or moves focus back to the input. Returning true for both down and
        // up keeps Enter away from the focused view, so it cannot add a newline.
        if (event.getKeyCode() == 66) {
            if (action == 0) {
                if (this.inputField.getText().toString().trim().length() > 0) {
                    this.saveScan();
                } else {
                    this.inputField.requestFocus();
                }
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Rebuilds the list from the database while keeping the scroll position: it records the first
     * visible position and that child's top offset, minus list padding, and restores both with
     * setSelectionFromTop after reloading.
     */
    public final void refreshList() {
        int position = this.listView.getFirstVisiblePosition();
        View v = this.listView.getChildAt(0);
        int top = v == null ? 0 : v.getTop() - this.listView.getPaddingTop();
        this.listAdapter = new ItemListAdapter(this);
        this.listView.setAdapter(this.listAdapter);
        this.rowIndexes.clear();
        this.rows.clear();
        String sql;
        String[] args;
        // The same three scopes as the class uses elsewhere, each limited to this barcode and to
        // ROWID above maxRowId, newest DATAHORA first. For example, with maxRowId "57" only rows
        // 58 and up appear.
        if (!this.inventoryId.equals("0")) {
            sql = " SELECT c.CODIGO, ifnull(QTD,'0'), ifnull(INFOEXTRA,'')," +
                    " QTDPAL, CMD, BOX, ID, DATAHORA, ROWID  FROM coletadados c  WHERE ROWID > ?"
                    + " and codigo = ? and c.IDINVENTARIO=? and c.IDAREA=? "
                    + " ORDER BY c.DATAHORA DESC, c.id DESC ";
            args = new String[]{String.valueOf(this.maxRowId), String.valueOf(this.barcode),
                    String.valueOf(this.inventoryId), String.valueOf(this.areaId)};
        } else {
            if (!this.checkCountingId.equals("0")) {
                sql = " SELECT c.CODIGO, ifnull(QTD,'0'), ifnull(INFOEXTRA,'')," +
                        " QTDPAL, CMD, BOX, ID, DATAHORA, ROWID  FROM coletadados c  WHERE ROWID > ?  "
                        + "and codigo = ? and c.IDINVENTARIO = '0' and c.IDCONFERENCIA=? "
                        + " ORDER BY c.DATAHORA DESC, c.id DESC ";
                args = new String[]{String.valueOf(this.maxRowId), String.valueOf(this.barcode),
                        String.valueOf(this.checkCountingId)};
            } else {
                sql = " SELECT c.CODIGO, ifnull(QTD,'0'), ifnull(INFOEXTRA,'')," +
                        " QTDPAL, CMD, BOX, ID, DATAHORA, ROWID  FROM coletadados c  WHERE ROWID > ?  "
                        + "and codigo = ? and c.IDINVENTARIO = '0' and c.IDCONFERENCIA='0' "
                        + " ORDER BY c.DATAHORA DESC, c.id DESC ";
                args = new String[]{String.valueOf(this.maxRowId), String.valueOf(this.barcode)};
            }
        }
        Log.d("mk003 ", sql);
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        // The column indexes follow the SELECT order: 1 is the quantity, 2 is INFOEXTRA shown as
        // the description, and 8 is ROWID, which deleteRow later uses to delete the row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int j = 0; j < cursor.getCount(); ++j) {
                HashMap item = new HashMap();
                item.put("barcode", this.barcode);
                item.put("DESCRIPTION", cursor.getString(2));
                item.put("qtd", cursor.getString(1));
                item.put("ROWID", cursor.getString(8));
                this.listAdapter.items.add(item);
                this.listAdapter.notifyDataSetChanged();
                this.rows.add(item);
                this.rowIndexes.add(String.valueOf(j));
                cursor.moveToNext();

                Log.d("mk003", item.toString());
            }
        }

        cursor.close();
        db.close();
        // The count label is a string resource followed by the number of rows now listed.
        this.countView.setText(this.getString(2131755094) + this.rows.size());
        this.listView.setSelectionFromTop(position, top);
    }

    /**
     * When the camera panel is hidden, this only resumes and shows it and stores cam_open. When it
     * is already visible, it asks for one more decode, unless continuous decoding is already
     * running, in which case it does nothing.
     */
    public final void startScanner() {
        if (this.barcodeView.getVisibility() == View.VISIBLE) {
            if (this.continuousOn) {
                return;
            }

            this.barcodeView.decodeSingle(this.decodeCallback);
        } else {
            this.barcodeView.resume();
            this.barcodeView.setVisibility(View.VISIBLE);

            SharedPreferences result = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
            SharedPreferences.Editor editor = result.edit();
            editor.putBoolean("cam_open", true);
            editor.apply();

            Log.d("mk004", "SubColetaActivity =>  IntentScan  barcodeView.resume");
        }

    }

    /**
     * Scan callback built with tag 17; it is passed to both decodeSingle and decodeContinuous on
     * barcodeView.
     */
    public final ActivityHolder decodeCallback;

    public final DateMaskWatcher inputWatcher;

    /**
     * Hides and pauses the camera panel and stores cam_open false, so that the next onResume
     * leaves it closed.
     */
    public void onClickCloseBtn(View view) {
        this.barcodeView.pause();
        this.barcodeView.setVisibility(View.GONE);

        Log.d("mk004", "SubColetaActivity=> onClickCloseBtn barcodeView.pause");

        SharedPreferences result = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        SharedPreferences.Editor editor = result.edit();
        editor.putBoolean("cam_open", false);
        editor.apply();
    }

    public void onClickEnter(View view) {
        this.saveScan();
    }

    /**
     * Without camera permission it asks for it with request code 1001, and
     * onRequestPermissionsResult starts the scanner if the user grants it. The toast is shown only
     * when the platform reports that no rationale is warranted.
     */
    public void onClickScan(View view) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                    Toast.makeText(getBaseContext(), getString(R.string.toast_permission), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            this.startScanner();
        }
    }

    /**
     * Both the list's menu and the input's menu land here; one item deletes the row at
     * selectedPosition and the other saves the current input.
     */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2131230928:
                this.deleteRow(selectedPosition);
                return true;
            case 2131231052:
                this.saveScan();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int requestedOrientation = 1;
        super.onCreate(savedInstanceState);
        setContentView(2131427374);

        Toolbar toolbar = (Toolbar) this.findViewById(2131231369);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // rows, rowIndexes, countView, listView and databaseHelper must all exist before
        // refreshList runs at the end of onCreate.
        this.rows = new ArrayList();
        this.countView = (TextView) this.findViewById(2131231408);
        this.databaseHelper = new CollectorDatabaseHelper(this);
        this.listView = (ListView) this.findViewById(2131231087);
        this.rowIndexes = new ArrayList();
        this.listAdapter = new ItemListAdapter(this);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setTextFilterEnabled(true);

        this.registerForContextMenu(this.listView);
        this.listView.setOnItemLongClickListener(new ItemLongClickListener(this, 3));
        this.databaseHelper = new CollectorDatabaseHelper(this);

        // This view id is the same one later held in scanInput and inputField, so the input field
        // here has two text watchers when info-extra mode is 1.
        EditText input = (EditText) this.findViewById(2131230963);
        this.registerForContextMenu(input);
        input.addTextChangedListener(new DateMaskWatcher(this, 0));

        SharedPreferences result = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);

        int orientation = result.getInt("Orientation", requestedOrientation);
        int btnEnter_pref = result.getInt("btnenter", 0);
        int btnCamera_pref = result.getInt("btncamera", 1);
        this.charsToRemove = result.getString("charsremove", "");

        this.handleCode = result.getString("handlecode", "");
        this.handleCodeConfig = result.getString("handlecodeconfig", "");

        // A HandleCodeConfig is built only when the handlecode preference is "S" and a
        // configuration string is stored.
        if (this.handleCode.equals("S")) {
            if (handleCodeConfig.length() > 0) {
                Log.d("mk001", "v_handlecodeconfig:" + this.handleCodeConfig);
                new HandleCodeConfig(this.handleCodeConfig);
            }
        }

        // The stored value is passed to setRequestedOrientation only for the listed values; any
        // other value leaves the orientation unchanged. The preference defaults to 1.
        switch (orientation) {
            case 0:
                this.setRequestedOrientation(0);
                break;
            case 1:
                this.setRequestedOrientation(1);
                break;
            case 4:
                this.setRequestedOrientation(4);
                break;
            case 8:
                this.setRequestedOrientation(8);
                break;
            case 9:
                this.setRequestedOrientation(9);
                break;
            case 10:
                this.setRequestedOrientation(10);
        }

        this.scanInput = (EditText) this.findViewById(2131230963);
        this.infoExtraMode = result.getInt("info_extra", 0);
        // Mode 1 switches the keyboard to date input and adds inputWatcher; any other mode removes
        // it, uses plain text input and counts the extra info as filled.
        if (this.infoExtraMode == 1) {
            this.scanInput.addTextChangedListener(this.inputWatcher);
            this.scanInput.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else {
            this.scanInput.removeTextChangedListener(this.inputWatcher);
            this.scanInput.setInputType(InputType.TYPE_CLASS_TEXT);
            this.infoExtraFilled = true;
        }
        this.flashlightIcon = (ImageView) this.findViewById(2131231323);
        this.flashlightLabel = (TextView) this.findViewById(2131231324);
        this.continuousIcon = (ImageView) this.findViewById(2131231320);
        this.continuousLabel = (TextView) this.findViewById(2131231321);
        ImageButton btnEnter = (ImageButton) this.findViewById(2131230861);
        ImageButton btnCamera = (ImageButton) this.findViewById(2131230862);
        // Right margin of the header grows by 70dp for each visible button
        int margin_pref = 0;
        if (btnEnter_pref == 1) {
            margin_pref += 70;
            btnEnter.setVisibility(View.VISIBLE);
        } else {
            btnEnter.setVisibility(View.GONE);
        }
        if (btnCamera_pref == 1) {
            margin_pref += 70;
            btnCamera.setVisibility(View.VISIBLE);
        } else {
            btnCamera.setVisibility(View.GONE);
        }

        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.items_header_list);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        float scale = this.getResources().getDisplayMetrics().density;
        // Example: with both buttons shown, margin_pref is 140, and at a display density of 2.0
        // the margin becomes 280 pixels.
        layoutParams.rightMargin = (int) ((margin_pref) * scale);
        linearLayout.setLayoutParams(layoutParams);

        this.beepManager = new BeepManager(this);

        Intent received_data = this.getIntent();
        // The scope ids, barcode and the quantity strings come only from the Intent, and listMode
        // and infoExtra are later used with equals and length, so the caller has to supply all of
        // them.
        this.inventoryId = received_data.getStringExtra("IDINVENTORY");
        this.areaId = received_data.getStringExtra("IDAREA");
        this.checkCountingId = received_data.getStringExtra("IDCHECKCOUNTING");

        this.origin = received_data.getIntExtra("SUBITEM_ORIGEM", 1);
        this.barcode = received_data.getStringExtra("SUBITEM_EAN");
        this.entries = received_data.getStringExtra("SUBITEM_QTD");
        this.pallets = received_data.getStringExtra("SUBITEM_PALLETS");
        this.boxes = received_data.getStringExtra("SUBITEM_BOXES");
        this.layers = received_data.getStringExtra("SUBITEM_LAYERS");
        this.listMode = received_data.getStringExtra("idoptlistmode");

        this.infoExtra = received_data.getStringExtra("infoextra");

        // In list mode "2" the baseline stays at 0 so that every earlier row for the barcode is
        // listed, and saveScan merges entries into existing rows in this mode.
        if (this.listMode.equals("2")) {
            this.maxRowId = "0";
        } else {
            // Only rows inserted after this point are listed
            String sql;
            String[] args;
            if (!this.inventoryId.equals("0")) {
                sql = " select max(ROWID) from coletadados  WHERE IDINVENTARIO=?"
                        + " and IDAREA=? ";
                args = new String[]{String.valueOf(this.inventoryId), String.valueOf(this.areaId)};
            } else {
                if (!this.checkCountingId.equals("0")) {
                    sql = " select max(ROWID) from coletadados  WHERE IDINVENTARIO = '0' and IDCONFERENCIA=? ";
                    args = new String[]{String.valueOf(this.checkCountingId)};
                } else {
                    sql = " select max(ROWID) from coletadados";
                    args = null;
                }
            }
            Log.d("mk003", sql);
            SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
            // stringForQuery returns null when MAX finds no rows, which is then mapped to "0". In
            // free collection the baseline is the maximum over the whole table.
            this.maxRowId = DatabaseUtils.stringForQuery(db, sql, args);
            db.close();
            if (this.maxRowId == null) {
                this.maxRowId = "0";
            }
            Log.d("mk003", "v_max_rowid:" + this.maxRowId);
        }

        Log.d("mk004", "v_info_extra:" + this.infoExtra +
                " v_barcode:" + this.barcode + " v_entradas:" + this.entries +
                " v_Qtd_pallets:" + this.pallets + " v_Qtd_boxes:" + this.boxes +
                " v_Qtd_layers:" + this.layers);

        LinearLayout headerLayout = (LinearLayout) this.findViewById(R.id.subcollect_qty_header);
        // With origin 1, only one save is made, so the quantity header is hidden.
        if(this.origin == 1)
            headerLayout.setVisibility(View.GONE);
        else
            headerLayout.setVisibility(View.VISIBLE);

        // The list is filled once here; after this it is rebuilt only by saveScan and deleteRow.
        this.refreshList();

        this.scannedCount = 0;

        Log.d("mk004", "SubColetaActivity=> create barcodeView.initialize");
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The scan input and the list each inflate their own menu resource under the same header
        // title.
        if (view.getId() == 2131230963) {
            menu.setHeaderTitle(this.getString(2131755167));
            this.getMenuInflater().inflate(2131492868, menu);
        } else {
            menu.setHeaderTitle(this.getString(2131755167));
            this.getMenuInflater().inflate(2131492871, menu);
        }
    }

    @Override
    public final void onDestroy() {
        this.databaseHelper.close();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyINt, KeyEvent keyEvent) {
        // The barcode view gets the key first, and the activity handles it only if the barcode
        // view does not consume it.
        if (barcodeView.onKeyDown(keyINt, keyEvent)) {
            return true;
        } else return super.onKeyDown(keyINt, keyEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The camera is paused before the three flags are saved, so onResume can reopen the panel
        // and restore continuous mode and the torch.
        this.barcodeView.pause();

        SharedPreferences result = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        SharedPreferences.Editor editor = result.edit();
        editor.putBoolean("cam_open", this.barcodeView.getVisibility() == View.VISIBLE);
        editor.putBoolean("cam_continuous", this.continuousOn);
        editor.putBoolean("cam_Flashlight", this.flashlightOn);
        editor.apply();
        Log.d("mk004", "SubColetaActivity=> onPause  barcodeView.pause");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        Log.d("mk001", "PermissionsResult 1");
        switch (requestCode) {
            case 1001:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("mk001", "PermissionsResult 2");
                    this.startScanner();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.d("mk001", "PermissionsResult 3");
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // These views and barcodeView are looked up on each resume; methods that use them rely on
        // this having run.
        this.inputField = (EditText) this.findViewById(2131230963);
        this.quantityField = (EditText) this.findViewById(2131230970);
        this.descriptionView = (TextView) this.findViewById(2131231393);
        this.info1View = (TextView) this.findViewById(2131231398);
        this.info2View = (TextView) this.findViewById(2131231399);
        this.inputField.requestFocus();
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        String sql;
        String[] args;
        // The item's details come from the table that matches the scope: inventory items,
        // check-count items, or the general item table.
        if (!this.inventoryId.equals("0")) {
            sql = " SELECT DESCRICAO, INFO1, INFO2 FROM itensinventario p WHERE p.codigo = ?"
                    + " and p.idInventario = ? ";
            args = new String[]{String.valueOf(this.barcode), String.valueOf(this.inventoryId)};
            Log.d("mk003", "inventário");
        } else if (!this.checkCountingId.equals("0")) {
            sql = " SELECT DESCRICAO, INFO1, INFO2 FROM itensconferencia p WHERE p.codigo = ?"
                    + " and p.idconferencia = ? ";
            args = new String[]{String.valueOf(this.barcode), String.valueOf(this.checkCountingId)};
            Log.d("mk003", "conferencia");
        } else {
            sql = " SELECT DESCRICAO, INFO1, INFO2 FROM itens p WHERE p.CODIGO = ? ";
            args = new String[]{String.valueOf(this.barcode)};
            Log.d("mk003", "coleta avulsa");
        }
        this.description = "";
        Cursor cursor = db.rawQuery(sql, args);
        // Only the first matching row is used. A null value, or the literal text "null", leaves
        // that view as it was instead of showing it.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            this.description = cursor.getString(0);
            String info1 = cursor.getString(1);
            String info2 = cursor.getString(2);
            if ((this.description != null) && (!this.description.equalsIgnoreCase("null"))) {
                this.descriptionView.setText(this.description);
                this.descriptionView.setVisibility(View.VISIBLE);
            }
            if ((info1 != null) && (!info1.equalsIgnoreCase("null"))) {
                this.info1View.setText(info1);
                this.info1View.setVisibility(View.VISIBLE);
            }
            if ((info2 != null) && (!info2.equalsIgnoreCase("null"))) {
                this.info2View.setText(info2);
                this.info2View.setVisibility(View.VISIBLE);
            }
        }

        cursor.close();
        db.close();
        // The quantity field starts with the passed entries value, and saveScan reads it back as
        // the number of saves allowed before closing.
        this.quantityField.setText(this.entries);
        this.getSupportActionBar().setTitle(this.getString(2131755336) + " " + this.barcode);

        // The decoder is limited to QR_CODE and CODE_39 symbols.
        List formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        this.barcodeView = (DecoratedBarcodeView) this.findViewById(2131230817);
        this.barcodeView.getBarcodeView().setDecoderFactory(new com.journeyapps.barcodescanner.DefaultDecoderFactory(formats));
        this.barcodeView.setStatusText(this.getString(2131755346));
        this.barcodeView.initializeFromIntent(this.getIntent());

        SharedPreferences result = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);

        // If the panel was open when the activity last paused, it is shown again and a UiRunnable
        // with tag 11 is posted on the main thread 500 ms later.
        if (result.getBoolean("cam_open", false)) {
            this.barcodeView.setVisibility(View.VISIBLE);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new UiRunnable(11, this), 500L);
        }

        this.continuousOn = result.getBoolean("cam_continuous", false);
        // Continuous decoding starts again right away when it was on before, and the label and
        // icon are set to match.
        if (this.continuousOn) {
            this.continuousLabel.setText(2131755106);
            this.continuousIcon.setImageResource(2131165322);
            this.barcodeView.decodeContinuous(this.decodeCallback);
        } else {
            this.continuousLabel.setText(2131755105);
            this.continuousIcon.setImageResource(2131165321);
        }

        this.flashlightOn = result.getBoolean("cam_Flashlight", false);
        if (this.flashlightOn) {
            this.barcodeView.setTorchOn();
            this.flashlightLabel.setText(2131755126);
            this.flashlightIcon.setImageResource(2131165324);
        } else {
            this.barcodeView.setTorchOff();
            this.flashlightLabel.setText(2131755125);
            this.flashlightIcon.setImageResource(2131165323);
        }

        Log.d("mk004", "SubColetaActivity =>  onResume :continuous" + this.continuousOn + " Flashlight:" + this.flashlightOn);
    }

    /**
     * Deletes the database row behind a list position. If the index is not a number, newindex
     * stays 0, which is the newest row listed.
     */
    public final void deleteRow(String index) {
        int newindex = 0;

        try {
            newindex = Integer.parseInt(index);
        } catch (NumberFormatException e) {
        }
        // The ROWID stored by refreshList identifies the database row, so the delete is correct
        // even though list positions change on each reload.
        String rowId = ((HashMap<String, String>) this.rows.get(newindex)).get("ROWID");
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        db.execSQL("DELETE FROM coletadados WHERE ROWID = ? ", new Object[]{String.valueOf(rowId)});
        db.close();
        this.scannedCount = this.scannedCount - 1;
        if (this.scannedCount < 0) {
            this.scannedCount = 0;
        }

        this.rows.remove(this.rows.get(newindex));
        // refreshList rebuilds rows from the database, so the list reflects the delete even though
        // the removal above changed only the in-memory copy.
        this.refreshList();
    }

    /**
     * Turns the input into the INFOEXTRA text and stores it, then decides whether to close the
     * screen. Example: with charsToRemove "-.", infoExtra "LOT" and input "12-3.4", the saved text
     * is "LOT 1234".
     */
    public final void saveScan() {
        String qty2;
        long db_count;

        this.scannedText = this.scanInput.getText().toString();
        // Empty input is ignored, so an Enter press or the save button without text changes
        // nothing.
        if (this.scannedText.length() < 1) {
            return;
        } else {
            if (this.infoExtraMode == 1) {
                if (!this.infoExtraFilled) {
                    Toast.makeText(this, getString(2131755206), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (!this.charsToRemove.equals("")) {
                Log.d("mk001", "v_charsremove:" + this.charsToRemove);
                // Each configured character is removed via replaceAll, so regex metacharacters are escaped
                for (int i_char = 0; i_char < this.charsToRemove.length(); i_char++) {
                    String new_char = Pattern.quote(Character.toString(this.charsToRemove.charAt(i_char)));

                    // These characters get an explicit backslash escape in place of the
                    // Pattern.quote form; both remove the literal character.
                    if (this.charsToRemove.charAt(i_char) == '*') {
                        new_char = "\\*";
                    }
                    if (this.charsToRemove.charAt(i_char) == '.') {
                        new_char = "\\.";
                    }
                    if (this.charsToRemove.charAt(i_char) == '^') {
                        new_char = "\\^";
                    }
                    if (this.charsToRemove.charAt(i_char) == '[') {
                        new_char = "\\[";
                    }
                    if (this.charsToRemove.charAt(i_char) == ']') {
                        new_char = "\\]";
                    }
                    if (this.charsToRemove.charAt(i_char) == '(') {
                        new_char = "\\(";
                    }
                    if (this.charsToRemove.charAt(i_char) == ')') {
                        new_char = "\\)";
                    }
                    Log.d("mk001", "v_charsremove:" + new_char);
                    this.scannedText = this.scannedText.replaceAll(new_char, "");
                }
            }

            // Single quotes are always removed, and a non-empty infoExtra is added in front with a
            // single space.
            if (this.infoExtra.length() > 0) {
                this.scannedText = this.infoExtra + " " + (this.scannedText.replaceAll("'", ""));
            } else {
                this.scannedText = this.scannedText.replaceAll("'", "");
            }
        }

        String extra_info_txt = this.scannedText.toString();

        db_count = 0;
        // In list mode "2", existing rows are counted that match the same text, barcode and all
        // three scope ids; a count above zero means the entry is merged into one of them instead
        // of adding a new row.
        if (this.listMode.equals("2")) {
            SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
            db_count = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM coletadados WHERE INFOEXTRA= ?"
                    + " and codigo = ?"
                    + " and IDCONFERENCIA=? and " + " "
                    + " IDINVENTARIO=? and IDAREA =? ",
                    new String[]{String.valueOf(extra_info_txt), String.valueOf(this.barcode),
                            String.valueOf(this.checkCountingId), String.valueOf(this.inventoryId),
                            String.valueOf(this.areaId)});
            db.close();
            Log.d("mk001", "db_count :" + db_count);
        }

        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();

        // Origin 1 stores the passed entries as the quantity; other origins store 1 for each save.
        if (this.origin == 1)
            qty2 = this.entries;
        else
            qty2 = "1";

        String sql;
        Object[] bindArgs;
        if (db_count == 0L) {
            sql = " INSERT INTO coletadados  " +
                    "(IDINVENTARIO, IDAREA, CODIGO, INFOEXTRA, QTD, IDCONFERENCIA, QTDPAL, CMD, BOX )" +
                    " VALUES (?, ?, ?, ?,  ? ,?,?,?,? ) ";
            bindArgs = new Object[]{String.valueOf(this.inventoryId), String.valueOf(this.areaId),
                    String.valueOf(this.barcode), String.valueOf(extra_info_txt), String.valueOf(qty2),
                    String.valueOf(this.checkCountingId), String.valueOf(this.pallets),
                    String.valueOf(this.layers), String.valueOf(this.boxes)};
        } else {
            // Adds the quantity, boxes, pallets and layers to the newest matching row and resets
            // its DATAHORA to CURRENT_TIMESTAMP, which moves it to the top of the newest-first
            // list.
            sql = "UPDATE coletadados SET DATAHORA =" +
                    " CURRENT_TIMESTAMP " + " , QTD = ifnull(QTD,0) + ?" +
                    ",  BOX = ifnull(BOX,0) + ?" + ",  QTDPAL = " +
                    "ifnull(QTDPAL,0) +  ?" + ",  CMD = ifnull(CMD,0) + ?" +
                    ", INFOEXTRA = ?" + "  WHERE ROWID = (select max(ROWID)" +
                    " from coletadados where INFOEXTRA= ? and codigo = ?" +
                    " and IDCONFERENCIA=? and IDAREA =?" +
                    "  and  IDINVENTARIO=?) ";
            // The bind values match the placeholders in order: the four amounts, the new
            // INFOEXTRA, then the five WHERE values of the subquery.
            bindArgs = new Object[]{String.valueOf(qty2), String.valueOf(this.boxes),
                    String.valueOf(this.pallets), String.valueOf(this.layers), String.valueOf(extra_info_txt),
                    String.valueOf(extra_info_txt), String.valueOf(this.barcode),
                    String.valueOf(this.checkCountingId), String.valueOf(this.areaId),
                    String.valueOf(this.inventoryId)};
        }
        this.scannedCount = this.scannedCount + 1;
        Log.d("mk003", sql);
        db.execSQL(sql, bindArgs);
        db.close();
        this.refreshList();
        this.scanInput.setText("");
        int qtd = 1;
        try {
            // The quantity is parsed as a float and cut to an integer, so "2.5" becomes 2. If
            // parsing fails, it stays 1.
            qtd = (int) Float.parseFloat(this.quantityField.getText().toString());
        } catch (Exception ignored) {
        }

        Log.d("mk001 ", this.quantityField.getText().toString() + " - " + this.rows.size() + " - " + qtd);
        // Origin 1 closes after one save. Otherwise the screen closes once scannedCount reaches
        // the quantity, for example on the third save when the field shows "3".
        if (this.origin == 1) {
            this.finish();
        } else {
            if (this.scannedCount >= qtd) {
                this.finish();
            }
        }
    }

    /**
     * Turning continuous mode off starts a single decode, and turning it on starts continuous
     * decoding. The new state is stored so that onResume can restore it.
     */
    public void switchContinuous(View view) {
        SharedPreferences result = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        SharedPreferences.Editor editor = result.edit();

        if (this.continuousOn) {
            this.continuousLabel.setText(2131755105);
            this.continuousIcon.setImageResource(2131165321);
            this.barcodeView.decodeSingle(this.decodeCallback);
            this.continuousOn = false;
        } else {
            this.continuousLabel.setText(2131755106);
            this.continuousIcon.setImageResource(2131165322);
            this.barcodeView.decodeContinuous(this.decodeCallback);
            this.continuousOn = true;
        }

        editor.putBoolean("cam_continuous", this.continuousOn);
        editor.apply();
    }

    /**
     * Switches the torch, updates its label and icon, and stores the new state so that onResume
     * turns the torch back on or off.
     */
    public void switchFlashlight(View view) {
        SharedPreferences result = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        SharedPreferences.Editor editor = result.edit();

        if (this.flashlightOn) {
            this.barcodeView.setTorchOff();
            this.flashlightLabel.setText(2131755125);
            this.flashlightIcon.setImageResource(2131165323);
            this.flashlightOn = false;
        } else {
            this.barcodeView.setTorchOn();
            this.flashlightLabel.setText(2131755126);
            this.flashlightIcon.setImageResource(2131165324);
            this.flashlightOn = true;
        }

        editor.putBoolean("cam_Flashlight", this.flashlightOn);
        editor.apply();
    }
}
