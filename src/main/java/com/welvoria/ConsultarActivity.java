/*
 * Looks up the collected quantities for one code in a local SQLite store and lists them with their
 * total. The code comes from a search field or from the embedded camera scanner. The intent extras
 * read in onCreate set the scope: an inventory (optionally one area), a check counting, or free
 * collection. refreshList builds its queries from that scope and from scannedCode, which
 * searchCode sets after cleaning the input, and deleteRow, reached from the list's context menu,
 * refreshes the list afterward. Camera visibility, continuous mode and torch state are kept in the
 * "MyPrefsFile3" preferences so onResume can restore them; barcodeView is bound in onResume, so
 * onCreate must not touch it.
 */
package com.welvoria;

import app.collector.compat.SqlBuilder;
import app.collector.compat.ActivityHolder;

import com.google.zxing.BarcodeFormat;

import com.google.zxing.client.android.BeepManager;

import app.collector.ui.UiRunnable;

import app.collector.ItemListAdapter;
import app.collector.ItemLongClickListener;
import app.collector.MultiTextWatcher;
import app.collector.CollectorDatabaseHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class ConsultarActivity extends AppCompatActivity {
    public CollectorDatabaseHelper dbHelper;
    public String scannedCode;
    /**
     * "0" means no inventory is selected, and refreshList and onCreate then fall back to
     * checkCountingId. It must be non-null because equals is called on it.
     */
    public String inventoryId;
    /**
     * "0" means no check counting; it is only consulted when inventoryId is "0".
     */
    public String checkCountingId;
    public String optPalletId;
    public String inventoryName;
    public String areaName;
    /**
     * "0" means every area of the inventory; any other value limits both the rows and the total to
     * this area.
     */
    public String areaId;
    public ListView listView;
    /**
     * Row IDs of the listed rows, filled in the same loop as the adapter items, so index i here
     * matches list position i.
     */
    public ArrayList rowIds;
    public ItemListAdapter resultAdapter;
    public TextView totalLabel;
    /**
     * ROWID handed to deleteRow by the Delete context-menu action.
     */
    public String selectedRow;
    /**
     * Characters from the "charsremove" preference, each stripped from the code in searchCode; an
     * empty string turns stripping off.
     */
    public String charsToRemove;
    public DecoratedBarcodeView barcodeView;
    public EditText inputField;
    /**
     * Loaded from "DELETION_DISABLED"; when true, deleteRow only shows a message.
     */
    public boolean deletionDisabled = false;
    public boolean flashlightOn = false;
    /**
     * True while the scanner decodes continuously; mirrored to the "cam_continuous" preference.
     */
    public boolean continuousMode = false;
    public TextView continuousLabel;
    public ImageView continuousIcon;
    public TextView flashlightLabel;
    public ImageView flashlightIcon;
    public String lastScannedCode;
    public BeepManager beepManager;
    public boolean confirmRepeatedScan;
    /**
     * Single callback handed to both decodeSingle and decodeContinuous.
     */
    public final ActivityHolder scanCallback = new ActivityHolder(15, this);

    // The Enter key runs the search.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN (0) with KEYCODE_ENTER (66) is handled, so one press runs one search.
        // Returning true consumes it, while the matching up event and all other keys go to the
        // default dispatch.
        if (event.getAction() == 0 && event.getKeyCode() == 66) {
            searchCode();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Rebuilds the list and total for scannedCode, which searchCode must already have set. Rows
     * come newest first (ID DESC) and at most 1024 are listed, while the total sums every matching
     * row, so it can cover more rows than are shown.
     */
    public final void refreshList() {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        String str2;
        String str;
        String[] args2;
        String[] args;
        // An inventoryId other than "0" takes priority, then checkCountingId, else free collection
        // where both ids are '0'. Each branch builds a row query (str2/args2) and a matching sum
        // query (str/args), with arguments in placeholder order.
        if (!inventoryId.equals("0")) {
            if (areaId.equals("0")) {
                // With no area, the inventory's item list supplies the description and rows from
                // every area are included.
                str2 = "SELECT c.CODIGO, c.QTD, p.DESCRICAO, c.ID, datetime( c.DATAHORA, 'localtime'), INFO1, INFO2, INFOEXTRA, RANGEAREA, QTDPAL, CMD, BOX  FROM coletadados c  LEFT JOIN itensinventario p ON (p.CODIGO = c.CODIGO and p.idInventario = ?)  LEFT JOIN area a ON (a.IDAREA = c.IDAREA )  WHERE c.CODIGO = ? and c.IDINVENTARIO = ?   ORDER BY c.ID DESC  LIMIT 1024 ";
                args2 = new String[]{inventoryId, scannedCode, inventoryId};
                str = "SELECT sum(qtd) FROM coletadados c  WHERE c.CODIGO = ? and c.IDINVENTARIO = ?  ";
                args = new String[]{scannedCode, inventoryId};
            } else {
                // The area filter appears both in the area join and in the WHERE clause, so only
                // rows of this area are counted and listed.
                str2 = "SELECT c.CODIGO, c.QTD, p.DESCRICAO, c.ID, datetime( c.DATAHORA, 'localtime'), INFO1, INFO2, INFOEXTRA, RANGEAREA, QTDPAL, CMD, BOX  FROM coletadados c  LEFT JOIN itensinventario p ON (p.CODIGO = c.CODIGO and p.idInventario = ?)  LEFT JOIN area a ON (a.IDAREA = c.IDAREA and c.IDAREA = ?)  WHERE c.CODIGO = ? and c.IDINVENTARIO = ? and c.IDAREA = ?  ORDER BY c.ID DESC  LIMIT 1024 ";
                args2 = new String[]{inventoryId, areaId, scannedCode, inventoryId, areaId};
                str = "SELECT sum(qtd) FROM coletadados c  WHERE c.CODIGO = ? and c.IDINVENTARIO = ? and c.IDAREA = ? ";
                args = new String[]{scannedCode, inventoryId, areaId};
            }
        } else if (!checkCountingId.equals("0")) {
            // Check-counting rows carry IDINVENTARIO '0'; RANGEAREA is a literal because no area
            // table is joined.
            str2 = "SELECT c.CODIGO, c.QTD, p.DESCRICAO, c.ID, datetime( c.DATAHORA, 'localtime'), INFO1, INFO2, INFOEXTRA,  'null' as RANGEAREA, QTDPAL, CMD, BOX  FROM coletadados c  LEFT JOIN itensconferencia p ON (p.CODIGO = c.CODIGO and p.idconferencia = ?)  WHERE c.CODIGO = ? and c.IDINVENTARIO = '0' and c.IDCONFERENCIA=?  ORDER BY c.ID DESC  LIMIT 1024 ";
            args2 = new String[]{checkCountingId, scannedCode, checkCountingId};
            str = "SELECT sum(qtd) FROM coletadados c  WHERE c.CODIGO = ? and c.IDINVENTARIO = '0' and c.IDCONFERENCIA=?  ";
            args = new String[]{scannedCode, checkCountingId};
        } else {
            // Free collection joins the general item table on the code alone.
            str2 = "SELECT c.CODIGO, c.QTD, p.DESCRICAO, c.ID, datetime( c.DATAHORA, 'localtime'), INFO1, INFO2, INFOEXTRA,  'null' as RANGEAREA, QTDPAL, CMD, BOX  FROM coletadados c  LEFT JOIN itens p ON (p.CODIGO = c.CODIGO)  WHERE c.CODIGO = ? and c.IDINVENTARIO = '0' and c.IDCONFERENCIA='0'  ORDER BY c.ID DESC  LIMIT 1024 ";
            args2 = new String[]{scannedCode};
            str = "SELECT sum(qtd) FROM coletadados c  WHERE c.CODIGO = ? and c.IDINVENTARIO = '0' and c.IDCONFERENCIA='0' ";
            args = new String[]{scannedCode};
        }
        Cursor query = readableDatabase.rawQuery(str2, args2);
        // With no rows, a short toast (0 = LENGTH_SHORT) shows and the total is blanked; the loop
        // below then adds nothing, so the list ends up empty.
        if (query.getCount() == 0) {
            Toast.makeText(getBaseContext(), getString(R.string.message_5), 0).show();
            totalLabel.setText("");
        } else {
            // The sum runs only when rows exist. A trailing ".0" is trimmed, so "12.0" becomes
            // "12" while "12.5" is kept.
            String str5 = DatabaseUtils.stringForQuery(readableDatabase, str, args);
            if (str5.length() > 2 && str5.substring(str5.length() - 2).equals(".0")) {
                str5 = str5.replace(".0", "");
            }
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.total_total));
            sb.append(" Total: ");
            sb.append(str5);
            str5 = sb.toString();
            totalLabel.setText(str5);
        }
        query.moveToFirst();
        // A fresh adapter on each call replaces the previous results instead of appending to them.
        resultAdapter = new ItemListAdapter(this);
        listView.setAdapter(resultAdapter);
        rowIds.clear();
        for (int i = 0; i < query.getCount(); i++) {
            HashMap hashMap = new HashMap();
            hashMap.put("barcode", query.getString(0));
            double d = query.getDouble(1);
            String format;
            // Whole numbers print without decimals (3.0 gives "3"). Other values under 100000 use
            // Double's default text (2.5 gives "2.5"). Larger ones get four decimals, with a
            // locale's decimal comma turned into a dot (123456.78 gives "123456.7800").
            if (d == ((double) ((long) d))) {
                format = String.format("%d", new Object[]{Long.valueOf((long) d)});
            } else if (d < 100000.0d) {
                format = "" + d;
            } else {
                format = String.format("%.4f", new Object[]{Double.valueOf(d)}).replace(",", ".");
            }
            hashMap.put("qtd", format);
            hashMap.put("DESCRIPTION", query.getString(2));   //itens pega DESCRICAO
            hashMap.put("EXTRAINFO1", query.getString(5));  //itens pega INFO1
            hashMap.put("EXTRAINFO2", query.getString(6));  //itens pega INFO2
            hashMap.put("infoextra", query.getString(7));
            // The IDAREA key holds the RANGEAREA text, which is the literal 'null' outside
            // inventory mode; qtyrow and qtycell come from CMD and BOX.
            hashMap.put("IDAREA", query.getString(8));
            hashMap.put("qtdpallets", query.getString(9));
            hashMap.put("qtyrow", query.getString(10));
            hashMap.put("qtycell", query.getString(11));
            resultAdapter.items.add(hashMap);
            resultAdapter.notifyDataSetChanged();
            // Column 3 is c.ID, stored at the same index as the adapter item.
            rowIds.add(query.getString(3));
            query.moveToNext();
        }
        query.close();
        // The database handle is closed only after the cursor.
        readableDatabase.close();
    }

    /**
     * If the camera view is already visible (0 = VISIBLE) in single mode, one decode is armed
     * through scanCallback. In continuous mode decodeContinuous is already armed, so nothing
     * happens. Otherwise the camera is resumed and shown without arming a decode, and cam_open is
     * saved so onResume reopens it.
     */
    public final void startScan() {
        if (this.barcodeView.getVisibility() == 0) {
            if (!this.continuousMode) {
                this.barcodeView.decodeSingle(this.scanCallback);
            }
            return;
        }
        this.barcodeView.resume();
        this.barcodeView.setVisibility(0);
        SharedPreferences.Editor edit = getSharedPreferences("MyPrefsFile3", 0).edit();
        edit.putBoolean("cam_open", true);
        edit.apply();
        Log.d("mk004", "IntentScan - barcodeView.resume");
    }

    public void onClickCloseBtn(View view) {
        this.barcodeView.pause();
        // 8 is GONE. cam_open is cleared so onResume leaves the camera closed.
        this.barcodeView.setVisibility(8);
        Log.d("mk004", "Close - barcodeView.pause");
        SharedPreferences.Editor edit = getSharedPreferences("MyPrefsFile3", 0).edit();
        edit.putBoolean("cam_open", false);
        edit.apply();
    }

    public void onClickEnter(View view) {
        searchCode();
    }

    public void onClickScan(View view) {
        // Without camera permission it requests it with code 1001 and waits for
        // onRequestPermissionsResult; with permission, scanning starts at once.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                String[] strArr = new String[]{"android.permission.CAMERA"};
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    ActivityCompat.requestPermissions(this, strArr, 1001);
                } else {
                    // Both branches request the permission; when no rationale is due, a long toast
                    // (1 = LENGTH_LONG) is shown as well.
                    ActivityCompat.requestPermissions(this, strArr, 1001);
                    Toast.makeText(getBaseContext(), getString(R.string.message_17), 1).show();
                }
            }
        } else {
            startScan();
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        // Consult re-runs the search with the field's contents, Delete removes selectedRow, and
        // any other item goes to the default handler.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_Consult) {
            searchCode();
            return true;
        } else if (itemId != R.id.action_Delete) {
            return super.onContextItemSelected(menuItem);
        } else {
            deleteRow(selectedRow);
            return true;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.send_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // IDINVENTORY must be present. IDAREA is needed whenever it is not "0", and
        // IDCHECKCOUNTING whenever it is, because equals is called on them.
        this.inventoryId = intent.getStringExtra("IDINVENTORY");
        this.checkCountingId = intent.getStringExtra("IDCHECKCOUNTING");
        this.optPalletId = intent.getStringExtra("idoptpallet");
        this.inventoryName = intent.getStringExtra("nome_inventario");
        this.areaName = intent.getStringExtra("nome_area");
        this.areaId = intent.getStringExtra("IDAREA");
        this.totalLabel = (TextView) findViewById(R.id.total);
        // An inventory with an area is titled by the area name, one without an area by the
        // inventory name, and free collection gets the plain consult title. In check-counting mode
        // the title is left unchanged.
        if (!this.inventoryId.equals("0")) {
            StringBuilder sb;
            if (this.areaId.equals("0")) {
                sb = new StringBuilder();
                sb.append(getString(R.string.consult_consult));
                sb.append(" #");
                sb.append(this.inventoryName);
                getSupportActionBar().setTitle(sb.toString());
            } else {
                sb = new StringBuilder();
                sb.append(getString(R.string.consult_consult));
                sb.append(" #");
                sb.append(this.areaName);
                getSupportActionBar().setTitle(sb.toString());
            }
        } else if (this.checkCountingId.equals("0")) {
            getSupportActionBar().setTitle(getString(R.string.consult_consult));
        }
        this.dbHelper = new CollectorDatabaseHelper(this);
        this.listView = (ListView) findViewById(R.id.listViewSearch);
        // The list starts empty; refreshList swaps in a new adapter on each search.
        this.rowIds = new ArrayList();
        this.resultAdapter = new ItemListAdapter(this);
        this.listView.setAdapter(this.resultAdapter);
        this.listView.setTextFilterEnabled(true);
        registerForContextMenu(this.listView);
        this.listView.setOnItemLongClickListener(new ItemLongClickListener(this, 1));

        this.dbHelper = new CollectorDatabaseHelper(this);
        EditText searchField = (EditText) findViewById(R.id.txtSearchCode);
        registerForContextMenu(searchField);
        searchField.addTextChangedListener(new MultiTextWatcher(0, this));
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3", 0);
        // Defaults: orientation 1, Enter button hidden (0), camera button shown (1).
        int i = sharedPreferences.getInt("Orientation", 1);
        int i2 = sharedPreferences.getInt("btnenter", 0);
        int i3 = sharedPreferences.getInt("btncamera", 1);
        this.charsToRemove = sharedPreferences.getString("charsremove", "");
        this.deletionDisabled = sharedPreferences.getBoolean("DELETION_DISABLED", false);
        // Stored values 0, 1, 4, 8, 9 and 10 are passed straight to setRequestedOrientation; any
        // other value leaves the orientation as it is.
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
        ImageButton imageButton = (ImageButton) findViewById(R.id.btnSearch);
        ImageButton imageButton2 = (ImageButton) findViewById(R.id.btnQRCode);
        // i is reused as the margin in dp, and each visible button adds 70. For example, both
        // buttons give 140 dp, which is 280 px at density 2.0, and only the camera button gives 70
        // dp.
        i = 0;
        if (i2 == 1) {
            imageButton.setVisibility(0);
            i = 70;
        } else {
            imageButton.setVisibility(8);
        }
        if (i3 == 1) {
            i2 = i + 70;
            imageButton2.setVisibility(0);
        } else {
            imageButton2.setVisibility(8);
            i2 = i;
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ButtonsStack);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.rightMargin = (int) (((float) i2) * getResources().getDisplayMetrics().density);
        linearLayout.setLayoutParams(layoutParams);
        // These views are used by onResume, which runs after onCreate.
        this.flashlightIcon = (ImageView) findViewById(R.id.btnFlashlight);
        this.flashlightLabel = (TextView) findViewById(R.id.lblFlashlight);
        this.continuousIcon = (ImageView) findViewById(R.id.btnContinuous);
        this.continuousLabel = (TextView) findViewById(R.id.lblContinuous);

        this.beepManager = new BeepManager(this);

        Log.d("mk004", "create - barcodeView.initialize");
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // The search field gets menu_search_bar; any other registered view, here the list, gets
        // menu_consult.
        if (view.getId() == R.id.txtSearchCode) {
            contextMenu.setHeaderTitle(getString(R.string._default_));
            getMenuInflater().inflate(R.menu.menu_search_bar, contextMenu);
            return;
        }
        contextMenu.setHeaderTitle(getString(R.string._default_));
        getMenuInflater().inflate(R.menu.menu_consult, contextMenu);
    }

    @Override
    public final void onDestroy() {
        this.dbHelper.close();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The barcode view gets first chance at each key; keys it does not handle go to the
        // default handling.
        return barcodeView.onKeyDown(i, keyEvent) || super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // barcodeView is bound in onResume, which always runs before onPause, so it is set here.
        this.barcodeView.pause();
        Log.d("mk004", "onPause - barcodeView.pause");
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Log.d("mk001", "PermissionsResult 1");
        if (i == 1001) {
            // Only one permission is requested, so only the first result is read. 0 is granted and
            // -1 is denied. An interrupted request gives no result.
            if (iArr.length == 0) {
                return;
            }
            int i2 = iArr[0];
            StringBuilder sb;
            if (i2 == 0) {
                sb = new StringBuilder();
                sb.append("PermissionsResult 2");
                sb.append("");
                Log.d("mk001", sb.toString());
                // On grant, scanning starts at once without another tap; a denial only logs.
                startScan();
                return;
            } else if (i2 == -1) {
                sb = new StringBuilder();
                sb.append("PermissionsResult 3");
                sb.append("");
                Log.d("mk001", sb.toString());
                return;
            } else {
                return;
            }
        }
        // Other request codes go to the default handling.
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The decoder is limited to QR Code and Code 39, so other symbologies are not read.
        List asList = Arrays.asList(new BarcodeFormat[]{BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39});
        this.barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        this.barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(asList));
        this.barcodeView.setStatusText(getString(R.string.scan_barcode_message));
        this.barcodeView.initializeFromIntent(getIntent());
        this.inputField = (EditText) findViewById(R.id.txtSearchCode);
        // Focus goes to the search field so typed input and Enter reach searchCode.
        this.inputField.requestFocus();
        Log.d("mk004", "onResume - barcodeView.resume");
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefsFile3", 0);
        // When the camera was open before, it is shown again and a follow-up runnable is posted
        // 500 ms later on the main looper.
        if (sharedPreferences.getBoolean("cam_open", false)) {
            this.barcodeView.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new UiRunnable(8, this), 500);
        }
        // Continuous mode is restored and armed at once. The label shows the mode a tap would
        // switch to.
        this.continuousMode = sharedPreferences.getBoolean("cam_continuous", false);
        if (this.continuousMode) {
            this.continuousLabel.setText(R.string.scan_single);
            this.continuousIcon.setImageResource(R.drawable.ic_outline_qr_code_scanner_on_24px);
            this.barcodeView.decodeContinuous(this.scanCallback);
        } else {
            this.continuousLabel.setText(R.string.scan_continuous);
            this.continuousIcon.setImageResource(R.drawable.ic_outline_qr_code_scanner_24px);
        }
        // Torch state is restored from cam_Flashlight; the early return skips the off branch.
        this.flashlightOn = sharedPreferences.getBoolean("cam_Flashlight", false);
        if (this.flashlightOn) {
            this.barcodeView.setTorchOn();
            this.flashlightLabel.setText(R.string.scan_switch_off);
            this.flashlightIcon.setImageResource(R.drawable.ic_outline_flashlight_on_24px);
            return;
        }
        this.barcodeView.setTorchOff();
        this.flashlightLabel.setText(R.string.scan_switch_on);
        this.flashlightIcon.setImageResource(R.drawable.ic_outline_flashlight_off_24px);
    }

    public final void deleteRow(String rowId) {
        // When deletion is disabled, nothing is deleted and the list is not refreshed.
        if (this.deletionDisabled) {
            Snackbar.make(findViewById(R.id.listViewSearch), getString(R.string.message_32), Snackbar.LENGTH_LONG).show();
            return;
        }
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        // The row must exist, because stringForQuery throws when its query returns no row. A row
        // in area "0", or in an area not marked both finalized and transmitted ('S'), is deleted;
        // otherwise a long toast names the area's RANGEAREA.
        String rowAreaId = DatabaseUtils.stringForQuery(readableDatabase, "select IDAREA from coletadados where ROWID=?", new String[]{rowId});
        if (rowAreaId.equals("0") || readableDatabase.rawQuery("SELECT IDAREA FROM areafinalizado  WHERE IDAREA = ? and FINALIZADO='S' and TRASMITIDO='S' ", new String[]{rowAreaId}).getCount() <= 0) {

            readableDatabase.delete("coletadados", "ROWID=?", new String[]{rowId});
        } else {
            String rangeArea = DatabaseUtils.stringForQuery(readableDatabase, "select RANGEAREA from area where IDAREA=?", new String[]{rowAreaId});
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Área ");
            stringBuilder.append(rangeArea);
            stringBuilder.append(" já finalizada e trasmitida não pode ser modificada!");
            Toast.makeText(getBaseContext(), stringBuilder.toString(), Toast.LENGTH_LONG).show();
        }
        // The list is refreshed in both cases, using the current scannedCode.
        readableDatabase.close();
        refreshList();
    }

    public final void searchCode() {
        EditText editText = (EditText) findViewById(R.id.txtSearchCode);
        this.scannedCode = editText.getText().toString();
        // An empty field does nothing and leaves the field as it is.
        if (this.scannedCode.length() < 1) {
            return;
        }
        int length;
        String ch;
        // Single quotes are always stripped, before the configured characters.
        this.scannedCode = this.scannedCode.replaceAll("'", "");
        if (!this.charsToRemove.equals("")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("v_charsremove:");
            stringBuilder.append(this.charsToRemove);
            Log.d("mk001", stringBuilder.toString());
            length = this.charsToRemove.length();
            // Each listed character is removed wherever it occurs. For example, charsToRemove "-."
            // turns "12-34.5" into "12345".
            for (int i = 0; i < length; i++) {
                // Regex metacharacters are escaped before being used as a pattern.
                ch = Pattern.quote(Character.toString(this.charsToRemove.charAt(i)));
                // These cases replace the quoted form with an equivalent backslash escape for the
                // same character.
                if (this.charsToRemove.charAt(i) == '*') {
                    ch = "\\*";
                }
                if (this.charsToRemove.charAt(i) == '.') {
                    ch = "\\.";
                }
                if (this.charsToRemove.charAt(i) == '^') {
                    ch = "\\^";
                }
                if (this.charsToRemove.charAt(i) == '[') {
                    ch = "\\[";
                }
                if (this.charsToRemove.charAt(i) == ']') {
                    ch = "\\]";
                }
                if (this.charsToRemove.charAt(i) == '(') {
                    ch = "\\(";
                }
                if (this.charsToRemove.charAt(i) == ')') {
                    ch = "\\)";
                }
                StringBuilder format = new StringBuilder();
                format.append("v_charsremove:");
                format.append(ch);
                Log.d("mk001", format.toString());
                this.scannedCode = this.scannedCode.replaceAll(ch, "");
            }
        }
        // The field is cleared only after the results load, ready for the next code.
        refreshList();
        editText.setText("");
    }

    /**
     * Leaving continuous mode arms one single decode, and entering it arms continuous decoding.
     * The label names the other mode, and the state is saved to cam_continuous for onResume.
     */
    public void switchContinuous(View view) {
        if (this.continuousMode) {
            this.continuousLabel.setText(R.string.scan_continuous);
            this.continuousIcon.setImageResource(R.drawable.ic_outline_qr_code_scanner_24px);
            this.barcodeView.decodeSingle(this.scanCallback);
            this.continuousMode = false;
        } else {
            this.continuousLabel.setText(R.string.scan_single);
            this.continuousIcon.setImageResource(R.drawable.ic_outline_qr_code_scanner_on_24px);
            this.barcodeView.decodeContinuous(this.scanCallback);
            this.continuousMode = true;
        }
        SharedPreferences.Editor edit = getSharedPreferences("MyPrefsFile3", 0).edit();
        edit.putBoolean("cam_continuous", this.continuousMode);
        edit.apply();
    }

    /**
     * Toggles the torch and saves the state to cam_Flashlight, which onResume reads back.
     */
    public void switchFlashlight(View view) {
        if (this.flashlightOn) {
            this.barcodeView.setTorchOff();
            this.flashlightLabel.setText(R.string.scan_switch_on);
            this.flashlightIcon.setImageResource(R.drawable.ic_outline_flashlight_off_24px);
            this.flashlightOn = false;
        } else {
            this.barcodeView.setTorchOn();
            this.flashlightLabel.setText(R.string.scan_switch_off);
            this.flashlightIcon.setImageResource(R.drawable.ic_outline_flashlight_on_24px);
            this.flashlightOn = true;
        }
        SharedPreferences.Editor edit = getSharedPreferences("MyPrefsFile3", 0).edit();
        edit.putBoolean("cam_Flashlight", this.flashlightOn);
        edit.apply();
    }
}
