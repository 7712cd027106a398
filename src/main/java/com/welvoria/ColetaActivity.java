/*
 * Runs the item-collection screen: a scanned or typed code with quantity, pallet, layer and box
 * counts is cleaned, checked and then written to the coletadados table or merged into an existing
 * row there. processEntry is the main path: it normalises the code, may reshape it with the
 * handle-code layout, handles ISC01-/ISC02- area codes and checks the counts, then calls
 * insertItem; reloadList then rebuilds the list and resets the inputs. The screen context comes
 * from intent extras, or from the MyPrefsFile3 preferences when the extras are missing. onResume
 * re-reads settings, rebuilds the count layout and restores camera state, and onPause saves that
 * state again. The id strings use "0" for none, so inventoryId and checkCountingId pick inventory,
 * check-counting or free collection mode.
 */
package com.welvoria;

import app.collector.CollectorDatabaseHelper;
import app.collector.ColetaClickListener;
import app.collector.ColetaClickListener2;
import app.collector.ColetaCountdownTimer;
import app.collector.ColetaProgressRunnable;
import app.collector.ColetaTextWatcher;
import app.collector.HandleCodeConfig;
import app.collector.ItemListAdapter;
import app.collector.ItemLongClickListener;
import app.collector.AppUtils;

import app.collector.compat.SqlBuilder;
import app.collector.compat.ActivityHolder;

import crypto.QrDecryptor;

import com.google.zxing.integration.android.IntentIntegrator;

import com.google.zxing.integration.android.IntentResult;

import com.google.zxing.client.android.BeepManager;

import com.google.android.material.snackbar.Snackbar;

import textfield.TextFieldHelper;

import app.collector.ui.UiRunnable;

import android.os.VibrationEffect;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class ColetaActivity extends AppCompatActivity {

    public ListView listView;
    /**
     * The keypad edits one of these four fields at a time, chosen by inputMode. quantityEdit and
     * palletsEdit are bound in onResume to different views depending on palletOption, so they stay
     * null until the first resume.
     */
    public EditText quantityEdit, palletsEdit, layersEdit, boxesEdit;
    public Button btnPalettes, btnLayers, btnBoxes, btnDecimal, btnQuantity;
    public boolean keypadHidden = true;
    /**
     * Selects the field the keypad writes to: 2 pallets, 3 boxes, 4 layers, and 1 or any other
     * value the quantity.
     */
    public int inputMode = 1;
    /**
     * Values an empty count field falls back to. Each time the keypad opens, showKeypadFor
     * overwrites them with the fields' current text, so they hold the values from just before
     * editing began.
     */
    public String defaultQuantity = "1", defaultPallets = "0", defaultBoxes = "0", defaultLayers = "0";
    public EditText barcodeEdit;
    public TextView headerText;
    public EditText infoExtraEdit;
    public Button btnClearInfo;
    public CheckBox checkSubItem, checkInfoExtra;
    public String lastFormatted = "";
    public String dateMask = "DDMMAAAA";
    /**
     * processEntry refuses to save while infoExtraType is 1 and this flag is false. Clearing the
     * extra info sets it to true, and onCreate also sets it when it picks the plain-text watcher.
     */
    public boolean infoFilled = true;
    /**
     * Taken from infoExtraEdit in processEntry with apostrophes removed. The handle-code rules may
     * put the raw code in front of it, and insertItem both stores it and uses it in its duplicate
     * lookups.
     */
    public String extraInfo;
    /**
     * Copy of the info_extra preference. A value of 1 turns the extra-info field into a date input
     * with its own watcher and makes it required before saving.
     */
    public int infoExtraType = 0;
    public final Calendar calendar = Calendar.getInstance();
    public boolean flashlightOn = false;
    public boolean continuousOn = false;
    /**
     * These context strings come from the launching intent, or from the saved preferences when
     * IDINVENTORY is absent. inventoryId and checkCountingId use "0" for none and decide which
     * item table and list query apply.
     */
    public String inventoryId, readCodeOption, areaName, inventoryName, areaId, sectorId,
            allowDataEdit, listMode, employeeControl, checkCountingId, finalizedTransmitted,
            palletOption, sourceInventory;
    /**
     * Per-entry values that processEntry captures from the input fields just before insertItem and
     * openSubItem read them.
     */
    public String palletsValue, layersValue, boxesValue, quantityValue;
    /**
     * Characters from the charsremove preference. processEntry removes every occurrence of each
     * one from the code, but not from area codes.
     */
    public String charsToRemove;
    /**
     * Read from the idoptlistmode preference. With "2", a repeat scan is merged into the newest
     * matching row of the same area. With "3", a repeat within the same inventory and check
     * counting is rejected. With any other value, every scan inserts a new row.
     */
    public String listModeOption, handleCodeEnabled, handleCodeConfigText = "";
    /**
     * selectedRowId is the ROWID that the delete context action passes to deleteRow.
     */
    public String selectedRowId, selectedId;
    public String employeeName;
    /**
     * Built in onResume only when handlecode is "S" and a config string exists; otherwise the
     * field keeps whatever it held. processEntry skips the handle-code rewriting while it is null.
     */
    public HandleCodeConfig handleCodeConfig;
    public CollectorDatabaseHelper dbHelper;
    public ItemListAdapter adapter;
    public String codeValue;
    /**
     * Set to true the first time processEntry sees an active network, so the countdown timer
     * starts at most once per activity instance.
     */
    public boolean connectionChecked = false;
    /**
     * True when at least one item in the mode's item table has REQDATA above zero. Only then does
     * insertItem look up the REQDATA of the scanned code itself.
     */
    public boolean hasRequestedData = false;
    public String fixedLogo = "";
    /**
     * Row ids of the listed rows, rebuilt on every reloadList at the same positions as the adapter
     * items.
     */
    public ArrayList<String> scannedIds;
    /**
     * QTYITEMS of the current check counting. onResume compares it with the number of items stored
     * locally to decide whether to offer a download.
     */
    public int itemCount = 0;
    public ImageView flashlightIcon, continuousIcon;
    public TextView flashlightLabel, continuousLabel;
    public BeepManager beepManager;
    public boolean confirmRepeatedScan;
    public String lastScannedCode = "";
    public DecoratedBarcodeView barcodeView;
    /**
     * Highest REQDATA that insertItem found for the last code; it is only refreshed when
     * hasRequestedData is true. openSubItem sends SUBITEM_ORIGEM 2 when this is 2, and 1
     * otherwise.
     */
    public long v_db_tipo_reqdata = 0;
    public ProgressDialog progressDialog;
    /**
     * These settings are re-read on every onResume. dallow_count_zero allows saving when all
     * counts are zero. dsemicolon_split reads "code;qty" input as a code and a quantity.
     * permitidoEnvirColetaVazia false blocks finishing or sending an empty area.
     * permitidoEditarQTD false locks the count fields and the keypad. deletion_disabled hides the
     * delete menu items and blocks row deletion.
     */
    public boolean dallow_count_zero = false;
    public boolean dsemicolon_split = false;
    public boolean permitidoEnvirColetaVazia = true;
    public boolean permitidoEditarQTD = true;
    public boolean deletion_disabled = false;
    /**
     * Entries inserted or merged since the last manual reload, shown in the total line. The reload
     * context action resets it to zero.
     */
    public int insertCount = 0;
    /**
     * Start value for the developer insert loop; startInsertDialog passes insertBase + count as
     * the end value.
     */
    public int insertBase = 1;
    /**
     * playBeep only makes a sound when this is 1.
     */
    public int btnsounds = 0;
    /**
     * Account id from preferences. processEntry compares it with fixed values to enable QR
     * decryption and the 200-character code limit.
     */
    public int v_idaccount = 0;
    /**
     * The same callback object is passed to both single and continuous decoding, so switching
     * modes keeps one result handler.
     */
    public final ActivityHolder continuousCallback = new ActivityHolder(14, this);
    public View keypadView;
    public final ColetaTextWatcher infoDateWatcher = new ColetaTextWatcher(this, 1);
    public final ColetaTextWatcher infoTextWatcher = new ColetaTextWatcher(this, 2);
    /**
     * These watchers are created once per activity, so onResume can remove and re-add the same
     * barcode watcher instead of stacking a new one on every resume.
     */
    public final ColetaTextWatcher barcodeWatcher = new ColetaTextWatcher(this, 0);

    // ─── Keypad ──────────────────────────────────────────────────────────────

    public void onClickKeyPad(View v) {
        // Reads the text of the field selected by inputMode; the same mapping is used again below
        // to write the result back.
        String content;
        if (inputMode == 4) {
            content = layersEdit.getText().toString();
        } else if (inputMode == 3) {
            content = boxesEdit.getText().toString();
        } else if (inputMode == 2) {
            content = palletsEdit.getText().toString();
        } else {
            content = quantityEdit.getText().toString();
        }

        // A digit button appends its digit. Clear empties the text and appends nothing. The
        // decimal button appends a point only when none is present, so a value never holds more
        // than one point. Any other view id appends nothing and simply rewrites the current text.
        String key = "";
        switch (v.getId()) {
            case R.id.btnzero:  key = "0"; break;
            case R.id.btnone:   key = "1"; break;
            case R.id.btntwo:   key = "2"; break;
            case R.id.btnthree: key = "3"; break;
            case R.id.btnfour:  key = "4"; break;
            case R.id.btnfive:  key = "5"; break;
            case R.id.btnsix:   key = "6"; break;
            case R.id.btnseven: key = "7"; break;
            case R.id.btneight: key = "8"; break;
            case R.id.btnnine:  key = "9"; break;
            case R.id.btnclear: content = ""; break;
            case R.id.btndecimal:
                if (content.toString().indexOf(".") == -1) key = ".";
                break;
        }

        String masked = content + key;

        // Length limits: with no point the result must stay under 11 characters, so at most 10
        // digits. With a point, fewer than 5 digits may follow it. Example: "12.345" plus "6" is
        // accepted, but "12.3456" plus "7" gives five decimals and is dropped, leaving the field
        // unchanged.
        if (!masked.contains(".")) {
            if (masked.length() < 11) {
                String result = content + key;
                if      (inputMode == 4) layersEdit.setText(result);
                else if (inputMode == 3) boxesEdit.setText(result);
                else if (inputMode == 2) palletsEdit.setText(result);
                else                     quantityEdit.setText(result);
            }
        } else if (masked.substring(masked.indexOf(".") + 1).length() < 5) {
            String result = content + key;
            if      (inputMode == 4) layersEdit.setText(result);
            else if (inputMode == 3) boxesEdit.setText(result);
            else if (inputMode == 2) palletsEdit.setText(result);
            else                     quantityEdit.setText(result);
        }
    }

    // ─── Expand/Collapse extra info ──────────────────────────────────────────

    public void OnCliqueExpandeCollapse(View v) {
        // Toggles the extra-info panel. Collapsing copies the current extra-info text into the
        // header line and returns focus to the barcode field. Expanding shows the header with an
        // empty placeholder, because the text is then visible in the panel itself.
        LinearLayout panel = findViewById(R.id.includeInfoExtra);
        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.imgExpand)).setImageResource(R.drawable.ic_action_expand2);
            ((TextView) findViewById(R.id.txtextrainfo)).setText(String.format(getString(R.string.nf_setinfoextra), infoExtraEdit.getText()));
            ((EditText) findViewById(R.id.txtlerbase)).requestFocus();
        } else {
            panel.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.imgExpand)).setImageResource(R.drawable.ic_action_collapse);
            ((TextView) findViewById(R.id.txtextrainfo)).setText(String.format(getString(R.string.nf_setinfoextra), ""));
        }
    }

    public void OnCliqueClearExtraInfo(View v) {
        // Clearing also marks the info as filled, so an empty date field no longer blocks saving.
        infoExtraEdit.setText("");
        infoFilled = true;
    }

    // ─── Key events ──────────────────────────────────────────────────────────

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Volume up, volume down and Enter are consumed on both key down and key up, so the system
        // volume never changes and Enter never reaches the focused view. Only the down event
        // (action 0) acts: the volume keys step the quantity by one.
        int action = event.getAction();
        switch (event.getKeyCode()) {
            case 24: // VOLUME_UP
                if (action == 0) adjustQuantity(1);
                return true;
            case 25: // VOLUME_DOWN
                if (action == 0) adjustQuantity(-1);
                return true;
            case 66: // ENTER
                if (action == 0) {
                    // Enter saves only when the barcode field holds non-blank text; otherwise it
                    // just moves focus back to that field.
                    if (barcodeEdit.getText().toString().trim().length() > 0) {
                        processEntry();
                    } else {
                        barcodeEdit.requestFocus();
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key press first; the activity's default handling runs only
        // when the view declines it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    // ─── SubItem ─────────────────────────────────────────────────────────────

    public final void openSubItem() {
        // Hands the pending entry to the sub-item screen instead of saving it here. insertItem
        // calls this when the code needs extra data or the sub-item box is checked, so nothing is
        // inserted on this screen in those cases.
        Intent intent = new Intent(getApplicationContext(), SubColetaActivity.class);
        intent.putExtra("IDINVENTORY", inventoryId);
        intent.putExtra("IDAREA", areaId);
        intent.putExtra("IDCHECKCOUNTING", checkCountingId);

        // SUBITEM_ORIGEM is 2 only when the last REQDATA lookup returned 2; a result of 1, 0 or
        // any other value sends 1.
        if (v_db_tipo_reqdata == 1) {
            intent.putExtra("SUBITEM_ORIGEM", 1);
            Log.d("mk004", "v_db_tipo_reqdata 1=>" + v_db_tipo_reqdata);
        } else if (v_db_tipo_reqdata == 2) {
            intent.putExtra("SUBITEM_ORIGEM", 2);
            Log.d("mk004", "v_db_tipo_reqdata 2=>" + v_db_tipo_reqdata);
        } else {
            intent.putExtra("SUBITEM_ORIGEM", 1);
            Log.d("mk004", "v_db_tipo_reqdata 3=>" + v_db_tipo_reqdata);
        }

        intent.putExtra("infoextra", extraInfo);
        intent.putExtra("SUBITEM_EAN", codeValue);
        intent.putExtra("SUBITEM_QTD", quantityValue);
        intent.putExtra("SUBITEM_PALLETS", palletsValue);
        intent.putExtra("SUBITEM_BOXES", boxesValue);
        intent.putExtra("SUBITEM_LAYERS", layersValue);
        intent.putExtra("idoptlistmode", listModeOption);
        startActivity(intent);
    }

    // ─── List ────────────────────────────────────────────────────────────────

    public final void reloadList() {
        // Keeps the first visible row and its pixel offset below the list padding, so the rebuilt
        // list can be scrolled back to the same place at the end.
        int firstVisible = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);
        int offset = firstChild == null ? 0 : firstChild.getTop() - listView.getPaddingTop();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The row count and quantity sum are filtered only by check counting and inventory, not by
        // area, so the total covers the whole inventory or check counting even though the list
        // shows one area.
        String scanRowsSql = "SELECT COUNT(*) FROM coletadados WHERE IDCONFERENCIA='" + checkCountingId
                + "' and  IDINVENTARIO='" + inventoryId + "' ";

        long scanRowCount = DatabaseUtils.longForQuery(db, scanRowsSql, null);
        String scanQtySql = "SELECT sum(qtd) FROM coletadados WHERE IDCONFERENCIA='" + checkCountingId
                + "' and IDINVENTARIO='" + inventoryId + "' ";
        String totalQtyText = DatabaseUtils.stringForQuery(db, scanQtySql, null);

        // With no rows SUM gives no value, so the text is forced to "0". A whole total with a
        // trailing ".0" is trimmed, for example "25.0" becomes "25".
        if (scanRowCount == 0) totalQtyText = "0";
        if (totalQtyText.length() > 2) {
            String lastTwo = totalQtyText.substring(totalQtyText.length() - 2);
            if (lastTwo.equals(".0")) totalQtyText = totalQtyText.replace(".0", "");
        }

        Cursor cursor;
        // The list query depends on the mode. Inventory mode lists rows of the current area joined
        // to itensinventario. Check-counting mode lists rows with no inventory joined to
        // itensconferencia. Free collection lists rows with neither, joined to itens. Each query
        // prefers the row's own description over the item's, sorts newest first and stops at 1024
        // rows.
        if (!inventoryId.equals("0")) {
            cursor = db.rawQuery(SqlBuilder.finishQuery(new StringBuilder(" SELECT c.CODIGO, c.QTD, CASE WHEN LENGTH(c.DESCRICAO) > 0 THEN c.DESCRICAO ELSE p.DESCRICAO END DESCRICAO, c.ID, datetime( c.DATAHORA, 'localtime'), INFO1, INFO2, INFOEXTRA, QTDPAL, CMD, BOX  FROM coletadados c  LEFT JOIN itensinventario p ON (p.CODIGO = c.CODIGO and p.idInventario = '").append(inventoryId).append("')  WHERE c.IDINVENTARIO='").append(inventoryId).append("' and c.IDAREA='"), areaId, "'  ORDER BY c.DATAHORA DESC, c.id DESC  LIMIT 1024 "), null);
        } else if (!checkCountingId.equals("0")) {
            cursor = db.rawQuery(SqlBuilder.finishQuery(new StringBuilder(" SELECT c.CODIGO, c.QTD, CASE WHEN LENGTH(c.DESCRICAO) > 0 THEN c.DESCRICAO ELSE p.DESCRICAO END DESCRICAO, c.ID, datetime( c.DATAHORA, 'localtime'), INFO1, INFO2, INFOEXTRA, QTDPAL, CMD, BOX  FROM coletadados c  LEFT JOIN itensconferencia p ON (p.CODIGO = c.CODIGO and p.IDCONFERENCIA = '").append(checkCountingId).append("')  WHERE c.IDINVENTARIO = '0' and c.IDCONFERENCIA='"), checkCountingId, "'  ORDER BY c.DATAHORA DESC, c.id DESC  LIMIT 1024 "), null);
        } else {
            cursor = db.rawQuery(" SELECT c.CODIGO, c.QTD, CASE WHEN LENGTH(c.DESCRICAO) > 0 THEN c.DESCRICAO ELSE p.DESCRICAO END DESCRICAO, c.ID, datetime( c.DATAHORA, 'localtime'), INFO1, INFO2, INFOEXTRA, QTDPAL, CMD, BOX  FROM coletadados c  LEFT JOIN itens p ON (p.CODIGO = c.CODIGO)  WHERE c.IDINVENTARIO = '0' and c.IDCONFERENCIA='0'  ORDER BY c.DATAHORA DESC, c.id DESC  LIMIT 1024 ", null);
        }

        // A new adapter replaces the old one on every reload, and scannedIds is cleared, so both
        // are refilled in step by the loop below.
        cursor.moveToFirst();
        adapter = new ItemListAdapter(this);
        listView.setAdapter(adapter);
        scannedIds.clear();

        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap item = new HashMap<>();
            item.put("barcode", cursor.getString(0));
            double qty = cursor.getDouble(1);
            String qtyStr;
            // Whole quantities show without decimals (3.0 becomes "3"). Fractional quantities
            // under 100000 use Java's double text (2.5 becomes "2.5"). Larger fractional
            // quantities use four decimals with any locale comma turned into a point (123456.5
            // becomes "123456.5000").
            if (qty == (long) qty) {
                qtyStr = String.format("%d", (long) qty);
            } else if (qty < 100000.0) {
                qtyStr = "" + qty;
            } else {
                qtyStr = String.format("%.4f", qty).replace(",", ".");
            }
            item.put("qtd", qtyStr);
            item.put("DESCRIPTION", cursor.getString(2));
            item.put("EXTRAINFO1", cursor.getString(5));
            item.put("EXTRAINFO2", cursor.getString(6));
            item.put("infoextra", cursor.getString(7));
            item.put("qtdpallets", cursor.getString(8));
            item.put("qtyrow", cursor.getString(9));
            item.put("qtycell", cursor.getString(10));
            adapter.items.add(item);
            adapter.notifyDataSetChanged();
            // Column 3 is the row id; it is added at the same index as the adapter item just
            // added.
            scannedIds.add(cursor.getString(3));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        ((TextView) findViewById(R.id.textViewTot)).setText(getString(R.string.str002) + " " + insertCount + " / " + totalQtyText);

        // Resets the counts to their defaults (quantity 1, the others 0) and clears the barcode so
        // the next scan starts fresh. Scroll restoration comes last, after the adapter holds its
        // rows.
        palletsEdit.setText("0");
        layersEdit.setText("0");
        boxesEdit.setText("0");
        quantityEdit.setText("1");
        barcodeEdit.setText("");
        barcodeEdit.requestFocus();
        listView.setSelectionFromTop(firstVisible, offset);
    }

    // ─── Activity result ─────────────────────────────────────────────────────

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the ZXing integrator scan puts the decoded text into the barcode field and
        // saves it through processEntry. Results that parse to null or carry no contents are
        // ignored, and so is any exception raised on the way.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String contents = result.getContents();
                if (contents != null) {
                    ((EditText) findViewById(R.id.txtlerbase)).setText(contents);
                    processEntry();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // ─── Button click handlers ───────────────────────────────────────────────

    public void onClickBtnPaletts(View v) {
        // Each count button sets inputMode before opening the keypad, because both showKeypadFor
        // and onClickKeyPad pick the target field from it.
        inputMode = 2;
        showKeypadFor(true, palletsEdit);
    }

    public void onClickBtnLayers(View v) {
        inputMode = 4;
        showKeypadFor(true, layersEdit);
    }

    public void onClickBtnBoxes(View v) {
        inputMode = 3;
        showKeypadFor(true, boxesEdit);
    }

    public void onClickBtnQuantidade(View v) {
        inputMode = 1;
        showKeypadFor(true, quantityEdit);
    }

    // ─── QR Scanner controls ─────────────────────────────────────────────────

    public void switchFlashlight(View v) {
        // Flips the torch and its label and icon, then stores the new state under cam_Flashlight
        // so onResume can restore it.
        if (flashlightOn) {
            barcodeView.setTorchOff();
            flashlightLabel.setText(R.string.lblLightOn);
            flashlightIcon.setImageResource(R.drawable.ic_flashlight_off);
            flashlightOn = false;
        } else {
            barcodeView.setTorchOn();
            flashlightLabel.setText(R.string.lblLightOff);
            flashlightIcon.setImageResource(R.drawable.ic_flashlight_on);
            flashlightOn = true;
        }
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile3", 0).edit();
        editor.putBoolean("cam_Flashlight", flashlightOn);
        editor.apply();
    }

    /**
     * Leaving continuous mode arms one more single decode with the shared callback. The new mode
     * is stored under cam_continuous, which onResume and onPause also use.
     */
    public void switchContinuous(View v) {
        if (continuousOn) {
            continuousLabel.setText(R.string.lblScanner);
            continuousIcon.setImageResource(R.drawable.ic_action_camera);
            barcodeView.decodeSingle(continuousCallback);
            continuousOn = false;
        } else {
            continuousLabel.setText(R.string.lblScannerContinue);
            continuousIcon.setImageResource(R.drawable.ic_action_repeat);
            barcodeView.decodeContinuous(continuousCallback);
            continuousOn = true;
        }
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile3", 0).edit();
        editor.putBoolean("cam_continuous", continuousOn);
        editor.apply();
    }

    public void onClickScan(View v) {
        // When the camera permission is already granted (0), the scanner opens directly. Otherwise
        // the permission is requested with code 1001, and onRequestPermissionsResult starts the
        // scanner after a grant.
        String cameraPermission = "android.permission.CAMERA";
        if (ContextCompat.checkSelfPermission(this, cameraPermission) == 0) {
            startIntentScan();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, cameraPermission) == 0) return;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, cameraPermission)) {
            ActivityCompat.requestPermissions(this, new String[]{cameraPermission}, 1001);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{cameraPermission}, 1001);
        }
    }

    public void onClickEnter(View v) {
        processEntry();
    }

    public void onClickCloseBtn(View v) {
        // Pauses the camera before hiding it and stores cam_open as false, so the scanner stays
        // closed on the next resume.
        barcodeView.pause();
        barcodeView.setVisibility(View.GONE);
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE).edit();
        editor.putBoolean("cam_open", false);
        editor.apply();
        Log.d("mk004", "Coleta =>  create  barcodeView.pause");
    }

    // ─── Context menu ────────────────────────────────────────────────────────

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The id of the registered view chooses the menu resource: the two quantity fields share
        // one, the barcode field, the total line and any other registered view (the list) each
        // inflate their own.
        super.onCreateContextMenu(menu, v, menuInfo);

        if (v.getId() == R.id.txtqtdgeral || v.getId() == R.id.txtqtdgeral_sp) {
            menu.setHeaderTitle(getString(R.string.ctxhd_extrainfo));
            this.getMenuInflater().inflate(R.menu.menuctxflh, menu);
        } else if (v.getId() == R.id.txtlerbase) {
            menu.setHeaderTitle(getString(R.string.ctxpastehd));
            this.getMenuInflater().inflate(R.menu.menu_paste_scan, menu);
        } else if (v.getId() == R.id.textViewTot) {
            menu.setHeaderTitle(getString(R.string.ctxpastehd));
            this.getMenuInflater().inflate(R.menu.menu_reload, menu);
        } else {
            menu.setHeaderTitle(getString(R.string.ctxpastehd));
            this.getMenuInflater().inflate(R.menu.contextmenu_listview, menu);
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Paste runs processEntry at once, so clipboard text is saved just like a scan. Reload
        // zeroes insertCount before rebuilding the list. The quantity items step by 1, 3 or 5 in
        // either direction. Set-zero passes 0, which adjustQuantity turns into a quantity of 1.
        int id = item.getItemId();
        switch (id) {
            case R.id.menuitem_paste:
                barcodeEdit.setText(getClipboardText());
                processEntry();
                return true;
            case R.id.menuitem_deleterow:
                deleteRow(selectedRowId);
                return true;
            case R.id.menuitem_reload:
                insertCount = 0;
                reloadList();
                return true;
            case R.id.menuitem_add:
                processEntry();
                return true;
            case R.id.menuitem_decreaseqtyhigh:
                adjustQuantity(-5);
                return true;
            case R.id.menuitem_decreaseqtymedium:
                adjustQuantity(-3);
                return true;
            case R.id.menuitem_decreaseqtylow:
                adjustQuantity(-1);
                return true;
            case R.id.menuitem_setqtyzero:
                adjustQuantity(0);
                return true;
            case R.id.menuitem_increaseqtylow:
                adjustQuantity(1);
                return true;
            case R.id.menuitem_increaseqtymedium:
                adjustQuantity(3);
                return true;
            case R.id.menuitem_increaseqtyhigh:
                adjustQuantity(5);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    // ─── Options menu ────────────────────────────────────────────────────────

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The "S" preference, not the employeeControl field, decides whether the three developer
        // insert items show; the local variable hides the field inside this method.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile3", 0);
        String employeeControl = prefs.getString("S", "N");

        // Inventory mode and the other modes inflate different menus, and each menu has its own
        // delete item, hidden when deletion is disabled.
        if (!inventoryId.equals("0")) {
            this.getMenuInflater().inflate(R.menu.menucoletainventario, menu);
            if (deletion_disabled) menu.findItem(R.id.menuittem_deletecurarea).setVisible(false);
        } else {
            this.getMenuInflater().inflate(R.menu.menucoleta, menu);
            if (deletion_disabled) menu.findItem(R.id.menuittem_deletecuritem).setVisible(false);
        }

        MenuItem menuitem_developer_20 = menu.findItem(R.id.menuitem_developer_20);
        MenuItem menuitem_developer_300 = menu.findItem(R.id.menuitem_developer_300);
        MenuItem menuitem_developer_1000 = menu.findItem(R.id.menuitem_developer_1000);

        if (employeeControl.equals("S")) {
            menuitem_developer_20.setVisible(true);
            menuitem_developer_300.setVisible(true);
            menuitem_developer_1000.setVisible(true);
        } else {
            menuitem_developer_20.setVisible(false);
            menuitem_developer_300.setVisible(false);
            menuitem_developer_1000.setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.menuittem_config: {
                // Opens settings with the full screen context and activity_origem "coleta",
                // passing the same keys that onCreate reads.
                Intent intent = new Intent(this.getApplicationContext(), ConfigActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("activity_origem", "coleta");
                intent.putExtra("nome_area", areaName);
                intent.putExtra("nome_inventario", inventoryName);
                intent.putExtra("IDINVENTORY", inventoryId);
                intent.putExtra("IDCHECKCOUNTING", checkCountingId);
                intent.putExtra("IDOPTREADCODE", readCodeOption);
                intent.putExtra("idoptpallet", palletOption);
                intent.putExtra("employeecontrol", employeeControl);
                intent.putExtra("allowdataedit", allowDataEdit);
                intent.putExtra("idoptlistmode", listMode);
                this.startActivity(intent);
                return true;
            }
            case R.id.menuitem_gotostart: {
                // Finalizar área
                if (!permitidoEnvirColetaVazia && listView.getCount() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.dialogfinalizararea));
                    builder.setIcon(R.drawable.ic_finalizedarea);
                    builder.setMessage(R.string.msg_precatenviarcoletavaiz);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.create().show();
                    return true;
                }
                if (listView.getCount() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.msg_attention));
                    builder.setIcon(R.drawable.ic_info_black);
                    builder.setMessage(R.string.msg_confirmarfinalizararea_novazi);
                    builder.setPositiveButton(R.string.buttonConfirma, new ColetaClickListener2(this, 4));
                    builder.setNegativeButton(R.string.buttonCancelar, new ColetaClickListener2(this, 5));
                    builder.create().show();
                    return true;
                }
                finalizeArea();
                reloadList();
                return true;
            }
            case R.id.menuitem_transmit: {
                // Sending follows the same empty-area rule but always asks for confirmation. The
                // message differs for an empty list, and listeners 6 and 7 handle the answer.
                if (!permitidoEnvirColetaVazia && listView.getCount() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.dialogfinalizararea));
                    builder.setIcon(R.drawable.ic_finalizedarea);
                    builder.setMessage(R.string.msg_precatenviarcoletavaiz);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.create().show();
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.msg_attention));
                builder.setIcon(R.drawable.ic_info_black);
                if (listView.getCount() == 0) {
                    builder.setMessage(R.string.msg_confirmarenviarcoletafinalizad_novazi);
                } else {
                    builder.setMessage(R.string.msg_confirmarenviarcoletafinalizada);
                }
                builder.setPositiveButton(R.string.buttonConfirma, new ColetaClickListener2(this, 6));
                builder.setNegativeButton(R.string.buttonCancelar, new ColetaClickListener2(this, 7));
                builder.create().show();
                return true;
            }
            case R.id.menuittem_consulta: {
                // consultaDados(0) opens the query screen for the check counting alone;
                // consultaDados(1) opens it for the current inventory area.
                consultaDados(0);
                return true;
            }
            case R.id.menuittem_consulta_ca: {
                consultaDados(1);
                return true;
            }
            case R.id.menuittem_tranmitir: {
                // idtipotrasmitir follows the same order of checks as reloadList: "2" when an
                // inventory is set, "3" when only a check counting is set, and "1" for free
                // collection.
                Intent intent = new Intent(this.getApplicationContext(), TrasmitirActivity.class);
                intent.putExtra("IDINVENTORY", inventoryId);
                intent.putExtra("IDAREA", areaId);
                intent.putExtra("IDCHECKCOUNTING", checkCountingId);
                if (!inventoryId.equals("0")) {
                    intent.putExtra("idtipotrasmitir", "2");
                } else if (!checkCountingId.equals("0")) {
                    intent.putExtra("idtipotrasmitir", "3");
                } else {
                    intent.putExtra("idtipotrasmitir", "1");
                }
                this.startActivity(intent);
                return true;
            }
            case R.id.menuittem_downloaddescriptions: {
                Intent intent = new Intent(this.getApplicationContext(), BaixarDescricoesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // IDINVENTORY is first put as "0" and then put again with inventoryId. A later
                // putExtra with the same key replaces the earlier value, so the real inventory id
                // is what gets sent.
                intent.putExtra("IDINVENTORY", "0");
                intent.putExtra("IDCHECKCOUNTING", checkCountingId);
                intent.putExtra("IDINVENTORY", inventoryId);
                intent.putExtra("IDOPTREADCODE", readCodeOption);
                intent.putExtra("idoptlistmode", listMode);
                intent.putExtra("allowdataedit", allowDataEdit);
                intent.putExtra("idoptpallet", palletOption);
                intent.putExtra("employeecontrol", employeeControl);
                intent.putExtra("nome_area", areaName);
                intent.putExtra("nome_inventario", inventoryName);
                intent.putExtra("SOURCEINVENTORY", sourceInventory);
                this.startActivity(intent);
                return true;
            }
            case R.id.menuittem_deletecurarea: {
                // Both delete items only open a confirmation. The listener built with 10 for the
                // area item, or 8 for the other, handles the confirm button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.msg_attention);
                builder.setIcon(R.drawable.ic_info_black);
                builder.setMessage(R.string.msgdeletarcuritem);
                builder.setPositiveButton(R.string.buttonConfirma, new ColetaClickListener2(this, 10));
                builder.setNegativeButton(R.string.buttonCancelar, new ColetaClickListener2(this, 11));
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
            case R.id.menuittem_deletecuritem: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.msg_attention);
                builder.setIcon(R.drawable.ic_info_black);
                builder.setMessage(R.string.msgdeletarcuritem);
                builder.setPositiveButton(R.string.buttonConfirma, new ColetaClickListener2(this, 8));
                builder.setNegativeButton(R.string.buttonCancelar, new ColetaClickListener2(this, 9));
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
            // ── Insert dialog (dev mode) ──────────────────────────────────
            case R.id.menuitem_developer_1000:
                // Developer items insert 1000, 20 or 300 entries through startInsertDialog.
                startInsertDialog(1000);
                return true;
            case R.id.menuitem_developer_20:
                startInsertDialog(20);
                return true;
            case R.id.menuitem_developer_300:
                startInsertDialog(300);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void startInsertDialog(int count) {
        // Shows a horizontal progress dialog sized to count, which cannot be cancelled. The
        // inserts then run on a background thread, and the list is not reloaded here when they
        // finish.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(count);
        progressDialog.setMessage("Inserting...\nupdate the list manually after the insert.");
        progressDialog.setTitle("Developer Mode - Insert");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        progressDialog.setCancelable(false);

        // End value handed to the runnable. For example, with insertBase 1 and count 300 it
        // receives 301.
        int finalVal = insertBase + count;
        Thread thread = new Thread(new ColetaProgressRunnable(this, finalVal, count));
        thread.start();
    }

    public final void deleteRow(String id) {
        // With deletion disabled, a snackbar is shown and the method returns before the database
        // is opened.
        if (deletion_disabled) {
            Snackbar.make(findViewById(R.id.listView), getString(R.string.msg_operactiondisabled), Snackbar.LENGTH_LONG).show();
            return;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // An area other than "0" that is both finalized and transmitted cannot lose rows. In every
        // other case the row is deleted by ROWID. The list reloads either way.
        if (!areaId.equals("0") && isAreaTransmitted(db)) {
            Toast.makeText(getBaseContext(), "Área " + areaName + " já finalizada e trasmitida não pode ser modificada!", Toast.LENGTH_LONG).show();
        } else {
            db.delete("coletadados", "ROWID=" + id, null);
        }
        Log.d("mk001 deleteSingleRow", "ROWID=" + id + " idInventario:" + inventoryId + " idSetor:" + sectorId + " idconferencia:" + checkCountingId + " v_opc_lerbase:" + readCodeOption + " nomeArea:" + areaName + " idArea:" + areaId + " v_trasmitidoFinalizado:" + finalizedTransmitted + " v_opc_pallets:" + palletOption + " v_opc_lerbase:" + readCodeOption);
        db.close();
        reloadList();
    }

    private void consultaDados(int opcao) {
        // Option 0 opens the query screen for the check counting with no inventory or area. Any
        // other option opens it for the current inventory and area. Both pass the pallet option.
        Intent intent = new Intent(this.getApplicationContext(), ConsultarActivity.class);
        if (opcao == 0) {
            intent.putExtra("IDINVENTORY", "0");
            intent.putExtra("nome_area", "-");
            intent.putExtra("IDAREA", "0");
            intent.putExtra("IDCHECKCOUNTING", checkCountingId);
        } else {
            intent.putExtra("IDINVENTORY", inventoryId);
            intent.putExtra("nome_area", areaName);
            intent.putExtra("IDAREA", areaId);
        }
        intent.putExtra("idoptpallet", palletOption);
        this.startActivity(intent);
    }

    // ─── onCreate ────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coleta);

        Toolbar toolbar = findViewById(R.id.toolbar_coleta);
        setSupportActionBar(toolbar);

        headerText = findViewById(R.id.txtextrainfo);
        checkInfoExtra = findViewById(R.id.tckExtraInfo);
        checkSubItem = findViewById(R.id.chkSubItem);

        headerText.setText(String.format(getString(R.string.nf_setinfoextra), ""));
        // The date mask comes from a string resource, replacing the field's default.
        dateMask = getString(R.string.txt_formattedate);

        FloatingActionButton fab = findViewById(R.id.fabendeditarea);
        fab.setOnClickListener(new ColetaClickListener(this, 2));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        keypadView = findViewById(R.id.tableLayoutKeyPad);

        Intent callerIntent = getIntent();
        // Any of these extras may be missing. A null inventoryId is taken to mean the screen was
        // reopened without extras.
        inventoryId = callerIntent.getStringExtra("IDINVENTORY");
        checkCountingId = callerIntent.getStringExtra("IDCHECKCOUNTING");
        areaName = callerIntent.getStringExtra("nome_area");
        inventoryName = callerIntent.getStringExtra("nome_inventario");
        areaId = callerIntent.getStringExtra("IDAREA");
        sectorId = callerIntent.getStringExtra("IDSECTOR");
        readCodeOption = callerIntent.getStringExtra("IDOPTREADCODE");
        palletOption = callerIntent.getStringExtra("idoptpallet");
        allowDataEdit = callerIntent.getStringExtra("allowdataedit");
        listMode = callerIntent.getStringExtra("idoptlistmode");
        sourceInventory = callerIntent.getStringExtra("SOURCEINVENTORY");
        employeeControl = callerIntent.getStringExtra("employeecontrol");
        finalizedTransmitted = callerIntent.getStringExtra("trasmitidofinalizado");

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile3", 0);

        // When extras are present they are saved for later restarts. When they are absent, every
        // value is read back from the preferences, using the null extras as defaults.
        if (inventoryId != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("IDINVENTORY", inventoryId);
            editor.putString("IDCHECKCOUNTING", checkCountingId);
            editor.putString("IDOPTREADCODE", readCodeOption);
            editor.putString("allowdataedit", allowDataEdit);
            editor.putString("idoptlistmode", listMode);
            editor.putString("idoptpallet", palletOption);
            editor.putString("employeecontrol", employeeControl);
            editor.putString("nome_area", areaName);
            editor.putString("nome_inventario", inventoryName);
            editor.putString("IDAREA", areaId);
            editor.putString("trasmitidofinalizado", finalizedTransmitted);
            editor.putString("SOURCEINVENTORY", sourceInventory);
            editor.apply();
        } else {
            inventoryId = prefs.getString("IDINVENTORY", inventoryId);
            checkCountingId = prefs.getString("IDCHECKCOUNTING", checkCountingId);
            readCodeOption = prefs.getString("IDOPTREADCODE", readCodeOption);
            allowDataEdit = prefs.getString("allowdataedit", allowDataEdit);
            listMode = prefs.getString("idoptlistmode", listMode);
            palletOption = prefs.getString("idoptpallet", palletOption);
            employeeControl = prefs.getString("employeecontrol", employeeControl);
            areaName = prefs.getString("nome_area", areaName);
            areaId = prefs.getString("IDAREA", areaId);
            finalizedTransmitted = prefs.getString("trasmitidofinalizado", finalizedTransmitted);
            sourceInventory = prefs.getString("SOURCEINVENTORY", sourceInventory);
        }

        // Requires employeeControl to be non-null, whether it came from the extras or the
        // preferences. When it is "S", the saved employee name becomes the toolbar subtitle.
        if (employeeControl.equals("S")) {
            employeeName = prefs.getString("employeename", employeeName);
            ((ActionBar) Objects.requireNonNull(getSupportActionBar())).setSubtitle(employeeName);
        }

        Log.d("mk001", "v_employee_name:" + employeeName + " v_employeecontrol:" + employeeControl);
        Log.d("mk001 onCreate 2", "idInventario:" + inventoryId + " idconferencia:" + checkCountingId + " v_opc_lerbase:" + readCodeOption + " nomeArea:" + areaName + " idArea:" + areaId + " v_trasmitidoFinalizado:" + finalizedTransmitted + " v_opc_pallets:" + palletOption + " v_employeecontrol:" + employeeControl);

        // Requires inventoryId to be non-null. The title depends on the mode; free collection also
        // reads its options from the *_ca preferences rather than the intent.
        if (!inventoryId.equals("0")) {
            getSupportActionBar().setTitle(getString(R.string.nf_areasetordialogtitle) + " " + areaName);
        } else if (!checkCountingId.equals("0")) {
            getSupportActionBar().setTitle(areaName);
        } else {
            getSupportActionBar().setTitle(getString(R.string.coletadadoslabel));
            readCodeOption = prefs.getString("opc_lerbase_ca", "0");
            palletOption = prefs.getString("opc_pallet_ca", "1");
            allowDataEdit = prefs.getString("allowdataedit_ca", "N");
            listMode = prefs.getString("idoptlistmode_ca", "1");
        }

        listView = findViewById(R.id.listView);
        layersEdit = findViewById(R.id.txtqtdcmd);
        boxesEdit = findViewById(R.id.txtqtdbox);
        btnPalettes = findViewById(R.id.btn_paletts);
        btnLayers = findViewById(R.id.btn_layers);
        btnBoxes = findViewById(R.id.btn_boxes);
        btnDecimal = findViewById(R.id.btndecimal);
        btnQuantity = findViewById(R.id.btn_quantidade);

        layersEdit.setOnClickListener(new ColetaClickListener(this, 3));
        boxesEdit.setOnClickListener(new ColetaClickListener(this, 4));

        barcodeEdit = findViewById(R.id.txtlerbase);

        // With info_extra equal to 1 the barcode field accepts numbers only, otherwise text;
        // suggestions are turned off in both cases.
        if (prefs.getInt("info_extra", 0) == 1) {
            barcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            barcodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // Created here, before onResume, because reloadList fills scannedIds and every query goes
        // through dbHelper.
        scannedIds = new ArrayList<>();
        dbHelper = new CollectorDatabaseHelper(this);

        listView.setTextFilterEnabled(true);
        // Long-pressing the list, the total line or the barcode field opens the context menus that
        // onCreateContextMenu builds.
        registerForContextMenu(listView);

        TextView txtlote = findViewById(R.id.textViewTot);
        registerForContextMenu(txtlote);

        ImageButton btnOpenScanner = findViewById(R.id.btncamera);

        registerForContextMenu(barcodeEdit);
        barcodeEdit.requestFocus();

        infoExtraEdit = findViewById(R.id.txtinfoextra);
        btnClearInfo = findViewById(R.id.btnclearinfoextra);

        // An info_extra value of 1 makes the extra-info field a date entry with the date watcher.
        // Any other value uses the text watcher and marks the info as filled, so it never blocks
        // saving.
        infoExtraType = prefs.getInt("info_extra", 0);
        if (infoExtraType == 1) {
            infoExtraEdit.addTextChangedListener(infoDateWatcher);
            infoExtraEdit.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else {
            infoExtraEdit.addTextChangedListener(infoTextWatcher);
            infoExtraEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            infoFilled = true;
        }

        listView.setOnItemLongClickListener(new ItemLongClickListener(this, 0));

        // Shows the icon for the current read-code option; onResume repeats this after the option
        // may have changed.
        setPalletIcon(readCodeOption);

        flashlightIcon = findViewById(R.id.imgflashlight);
        flashlightLabel = findViewById(R.id.txtflashlight);
        continuousIcon = findViewById(R.id.imgcontinue);
        continuousLabel = findViewById(R.id.txtcontinue);

        beepManager = new BeepManager(this);
    }

    @Override
    public final void onDestroy() {
        // Closes the database helper that every query in the screen opens databases from.
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The decoder accepts only QR Code and Code 39. barcodeView is looked up here, so it is
        // null until the first resume.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView = findViewById(R.id.barcodeView);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.setStatusText(getString(R.string.coletacodigobarra));
        barcodeView.initializeFromIntent(getIntent());

        // Settings are read on every resume, so changes made in other screens apply when the user
        // returns here.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile3", 0);
        v_idaccount = prefs.getInt("idaccount", 0);
        int orientation = prefs.getInt("Orientation", 1);
        int dbtnenter = prefs.getInt("btnenter", 0);
        int btncamera = prefs.getInt("btncamera", 1);
        btnsounds = prefs.getInt("btnsounds", 0);

        Log.d("mk001", "v_idaccount:" + v_idaccount);

        charsToRemove = prefs.getString("charsremove", "");
        listModeOption = prefs.getString("idoptlistmode", "1");
        handleCodeEnabled = prefs.getString("handlecode", "");
        handleCodeConfigText = prefs.getString("handlecodeconfig", "");

        // The stored EMPTY_AREA_DISABLED and TAG_EDIT_QTY_DISABLED values go into these flags
        // unchanged, and both default to true. Free collection forces both flags to true further
        // below.
        dallow_count_zero = prefs.getBoolean("ALLOW_COUNT_ZERO", false);
        dsemicolon_split = prefs.getBoolean("SEMICOLON_SPLIT", false);
        permitidoEnvirColetaVazia = prefs.getBoolean("EMPTY_AREA_DISABLED", true);
        permitidoEditarQTD = prefs.getBoolean("TAG_EDIT_QTY_DISABLED", true);

        Log.d("mk007", " permitidoEditarQTD:" + permitidoEditarQTD + " permitidoEnvirColetaVazia:" + permitidoEnvirColetaVazia);

        deletion_disabled = prefs.getBoolean("DELETION_DISABLED", false);

        // A handle-code config is parsed only when the feature is "S" and the config text is
        // non-empty.
        if (handleCodeEnabled.equals("S") && handleCodeConfigText.length() > 0) {
            Log.d("mk001", "v_handlecodeconfig:" + handleCodeConfigText);
            handleCodeConfig = new HandleCodeConfig(handleCodeConfigText);
        }

        Log.d("mk001", "deletion_disabled:" + deletion_disabled);

        // Inventory mode only sets the title. Check-counting mode reloads its options from the
        // conferencia row, overriding the intent values, then compares QTYITEMS with the locally
        // stored items. Free collection takes its options from the *_ca preferences and always
        // allows empty sends and quantity edits.
        if (!inventoryId.equals("0") && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.nf_areasetordialogtitle) + " " + areaName);
        } else if (!checkCountingId.equals("0") && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(areaName);
            // If the conferencia row is missing, the current options and itemCount are kept.
            String sql = "SELECT OPC_LERBASE, IDOPTPALLET,ALLOWDATAEDIT,IDOPTLISTMODE,QTYITEMS FROM conferencia WHERE IDCONFERENCIA = " + checkCountingId;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                readCodeOption = cursor.getString(0);
                palletOption = cursor.getString(1);
                allowDataEdit = cursor.getString(2);
                listMode = cursor.getString(3);
                itemCount = cursor.getInt(4);
            }
            cursor.close();
            db.close();

            // Counts the items stored locally for this check counting.
            sql = SqlBuilder.buildQuery(" SELECT COUNT(*) FROM itensconferencia c WHERE c.IDCONFERENCIA = '", checkCountingId, "' ");
            db = dbHelper.getReadableDatabase();
            long result = DatabaseUtils.longForQuery(db, sql, null);
            db.close();
            // When the stored count differs from QTYITEMS, a snackbar with a download action stays
            // up for 8000 ms.
            if (result != itemCount) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.listView), getString(R.string.itemsnotdownloaded), Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(R.string.download), new ColetaClickListener(this, 7));
                snackbar.setDuration(8000);
                snackbar.show();
            }
            Log.d("mk003", "db_count:" + result + " p_qtyitems:" + itemCount);
        } else {
            getSupportActionBar().setTitle(getString(R.string.coletadadoslabel));
            readCodeOption = prefs.getString("opc_lerbase_ca", "0");
            palletOption = prefs.getString("opc_pallet_ca", "1");
            allowDataEdit = prefs.getString("allowdataedit_ca", "N");
            listMode = prefs.getString("idoptlistmode_ca", "1");
            permitidoEnvirColetaVazia = true;
            permitidoEditarQTD = true;
        }

        setPalletIcon(readCodeOption);

        barcodeEdit = findViewById(R.id.txtlerbase);
        barcodeEdit.requestFocus();

        LinearLayout buttonLayout = findViewById(R.id.linearlayoutkeypad);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        ImageButton btnEnterVisible = findViewById(R.id.btnenter);
        ImageButton btnCameraVisible = findViewById(R.id.btncamera);

        // Each visible side button reserves 70 dp of right margin for the keypad row, converted to
        // pixels by the screen density. For example, both buttons at density 2.0 give 140 dp,
        // which is 280 px.
        int marginRight = 0;
        int buttonWidthDp = 70;
        if (dbtnenter == 1) {
            btnEnterVisible.setVisibility(View.VISIBLE);
            marginRight = buttonWidthDp;
        } else {
            btnEnterVisible.setVisibility(View.GONE);
        }

        if (btncamera == 1) {
            marginRight += buttonWidthDp;
            btnCameraVisible.setVisibility(View.VISIBLE);
        } else {
            btnCameraVisible.setVisibility(View.GONE);
        }

        params.rightMargin = (int) (marginRight * getResources().getDisplayMetrics().density);
        buttonLayout.setLayoutParams(params);

        // Orientation values 0, 1, 4, 8, 9 and 10 are passed unchanged to setRequestedOrientation;
        // any other value leaves the orientation as it is.
        if (orientation != 0) {
            if (orientation != 1) {
                if (orientation != 4) {
                    switch (orientation) {
                        case 8: setRequestedOrientation(8); break;
                        case 9: setRequestedOrientation(9); break;
                        case 10: setRequestedOrientation(10); break;
                    }
                } else {
                    setRequestedOrientation(4);
                }
            } else {
                setRequestedOrientation(1);
            }
        } else {
            setRequestedOrientation(0);
        }

        fixedLogo = prefs.getString("fixedlogo", "");

        LinearLayout linearlayoutrowqtd = findViewById(R.id.linearlayoutrowqtd);
        LinearLayout linearlayoutrowqtd2 = findViewById(R.id.linearlayoutrowqtd2);
        LinearLayout linearlayoutrowpallet3 = findViewById(R.id.linearlayoutrowpallet3);
        LinearLayout linearlayoutrowcmdbox = findViewById(R.id.linearlayoutrowcmdbox);
        LinearLayout linearlayoutcmd = findViewById(R.id.linearlayoutcmd);
        LinearLayout linearlayoutbox = findViewById(R.id.linearlayoutbox);

        // palletOption picks which rows are shown and which views quantityEdit and palletsEdit
        // refer to. Only "3" uses the txtqtdgeral and txtqtdpalletts fields and shows the layer
        // and box buttons. "2" hides those buttons. Other values and null use the _sp fields, with
        // the pallet label changed to the quantity text except under "2".
        if (palletOption != null) {
            LinearLayout linearlayoutrowpallet2 = findViewById(R.id.linearlayoutrowpallet);
            if (palletOption.equals("2")) {
                linearlayoutrowqtd.setVisibility(View.GONE);
                linearlayoutrowqtd2.setVisibility(View.VISIBLE);
                linearlayoutcmd.setVisibility(View.GONE);
                linearlayoutbox.setVisibility(View.VISIBLE);
                quantityEdit = findViewById(R.id.txtqtdgeral_sp);
                palletsEdit = findViewById(R.id.txtqtdpalletts_sp);
                linearlayoutrowpallet3.setVisibility(View.GONE);
                linearlayoutrowcmdbox.setVisibility(View.GONE);
                linearlayoutrowpallet2.setVisibility(View.VISIBLE);
                btnLayers.setVisibility(View.GONE);
                btnBoxes.setVisibility(View.GONE);
            } else if (palletOption.equals("3")) {
                linearlayoutrowqtd.setVisibility(View.VISIBLE);
                linearlayoutrowqtd2.setVisibility(View.GONE);
                linearlayoutcmd.setVisibility(View.VISIBLE);
                linearlayoutbox.setVisibility(View.GONE);
                quantityEdit = findViewById(R.id.txtqtdgeral);
                palletsEdit = findViewById(R.id.txtqtdpalletts);
                linearlayoutrowpallet3.setVisibility(View.VISIBLE);
                linearlayoutrowcmdbox.setVisibility(View.VISIBLE);
                linearlayoutrowpallet2.setVisibility(View.VISIBLE);
                btnLayers.setVisibility(View.VISIBLE);
                btnBoxes.setVisibility(View.VISIBLE);
            } else {
                quantityEdit = findViewById(R.id.txtqtdgeral_sp);
                TextView txtqtdpalletlabel3 = findViewById(R.id.txtqtdpalletlabel_sp);
                txtqtdpalletlabel3.setText(getString(R.string.txt_writequantity));
                palletsEdit = findViewById(R.id.txtqtdpalletts_sp);
                linearlayoutrowqtd.setVisibility(View.GONE);
                linearlayoutrowqtd2.setVisibility(View.GONE);
                linearlayoutcmd.setVisibility(View.GONE);
                linearlayoutbox.setVisibility(View.VISIBLE);
                linearlayoutrowpallet3.setVisibility(View.GONE);
                linearlayoutrowcmdbox.setVisibility(View.GONE);
                linearlayoutrowpallet2.setVisibility(View.GONE);
            }
        } else {
            quantityEdit = findViewById(R.id.txtqtdgeral_sp);
            palletsEdit = findViewById(R.id.txtqtdpalletts_sp);
            TextView txtqtdpalletlabel3 = findViewById(R.id.txtqtdpalletlabel_sp);
            txtqtdpalletlabel3.setText(getString(R.string.txt_writequantity));
            linearlayoutrowqtd.setVisibility(View.GONE);
            linearlayoutrowqtd2.setVisibility(View.VISIBLE);
            linearlayoutcmd.setVisibility(View.GONE);
            linearlayoutbox.setVisibility(View.VISIBLE);
        }

        // The count fields do not bring up the system keyboard, so they are typed through the
        // on-screen keypad; on versions below Lollipop this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextFieldHelper.disableSoftKeyboard(palletsEdit);
            TextFieldHelper.disableSoftKeyboard(layersEdit);
            TextFieldHelper.disableSoftKeyboard(boxesEdit);
            TextFieldHelper.disableSoftKeyboard(quantityEdit);
        }

        // The click listeners are attached after quantityEdit and palletsEdit are bound above,
        // because the bound view depends on palletOption.
        palletsEdit.setOnClickListener(new ColetaClickListener(this, 6));
        quantityEdit.setOnClickListener(new ColetaClickListener(this, 0));
        // With quantity edits locked, all four count fields are disabled; showKeypadFor and
        // adjustQuantity enforce the same lock.
        if (!permitidoEditarQTD) {
            quantityEdit.setEnabled(false);
            palletsEdit.setEnabled(false);
            layersEdit.setEnabled(false);
            boxesEdit.setEnabled(false);
        }
        barcodeEdit.setOnClickListener(new ColetaClickListener(this, 1));
        registerForContextMenu(quantityEdit);
        barcodeEdit.removeTextChangedListener(barcodeWatcher); // one watcher, however often the screen resumes
        barcodeEdit.addTextChangedListener(barcodeWatcher);

        // reloadList must run after the fields are bound, because it resets their text.
        reloadList();

        // Counts items with REQDATA above zero in the mode's item table, using the same order of
        // checks as the list query.
        String sql = !inventoryId.equals("0")
                ? SqlBuilder.buildQuery(" SELECT COUNT(*) FROM itensinventario p WHERE p.REQDATA > 0 and  p.idInventario = '", inventoryId, "' ")
                : !checkCountingId.equals("0")
                ? SqlBuilder.buildQuery(" SELECT COUNT(*) FROM itensconferencia p WHERE p.REQDATA > 0 and p.idconferencia = '", checkCountingId, "' ")
                : " SELECT COUNT(*) FROM itens p WHERE p.REQDATA > 0  ";

        SQLiteDatabase db1 = dbHelper.getReadableDatabase();
        long result = DatabaseUtils.longForQuery(db1, sql, null);
        db1.close();
        // When no item needs extra data, insertItem skips the per-code REQDATA lookup.
        hasRequestedData = result > 0;

        Log.d("mk004", "ColetaActivity => RestoreExtraInfo");
        prefs = getSharedPreferences("MyPrefsFile3", 0);
        checkSubItem.setChecked(prefs.getBoolean("ck_subitem", false));
        checkInfoExtra.setChecked(prefs.getBoolean("ck_infoextra", false));
        Log.d("mk004", "RestoreExtraInfo inicio");

        // A camera left open is shown but paused, and a UiRunnable is posted on the main looper to
        // run after 500 ms. A closed camera is paused and hidden.
        if (prefs.getBoolean("cam_open", false)) {
            barcodeView.setVisibility(View.VISIBLE);
            Log.d("mk004", "RestoreExtraInfo pause");
            barcodeView.pause();
            new Handler(Looper.getMainLooper()).postDelayed(new UiRunnable(6, this), 500L);
        } else {
            barcodeView.pause();
            barcodeView.setVisibility(View.GONE);
        }

        // Continuous decoding is re-armed with the shared callback. In single mode nothing is
        // armed here; startIntentScan arms a single decode when the camera is already visible.
        continuousOn = prefs.getBoolean("cam_continuous", false);
        if (continuousOn) {
            continuousLabel.setText(R.string.lblScannerContinue);
            continuousIcon.setImageResource(R.drawable.ic_action_repeat);
            barcodeView.decodeContinuous(continuousCallback);
            Log.d("mk004", "RestoreExtraInfo decodeContinuous");
        } else {
            continuousLabel.setText(R.string.lblScanner);
            continuousIcon.setImageResource(R.drawable.ic_action_camera);
            Log.d("mk004", "RestoreExtraInfo decodeSingle");
        }

        // Restores the torch state that switchFlashlight and onPause stored.
        flashlightOn = prefs.getBoolean("cam_Flashlight", false);
        if (flashlightOn) {
            barcodeView.setTorchOn();
            flashlightLabel.setText(R.string.lblLightOff);
            flashlightIcon.setImageResource(R.drawable.ic_flashlight_on);
        } else {
            barcodeView.setTorchOff();
            flashlightLabel.setText(R.string.lblLightOn);
            flashlightIcon.setImageResource(R.drawable.ic_flashlight_off);
        }

        // Restores the extra-info text saved by onPause.
        infoExtraEdit.setText(prefs.getString("txt_infoextra", ""));

        // The panel opens automatically whenever either box is checked or extra info was restored,
        // so the saved state stays visible.
        if (checkInfoExtra.isChecked() || checkSubItem.isChecked() || infoExtraEdit.getText().length() > 0) {
            ((LinearLayout) findViewById(R.id.includeInfoExtra)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.imgExpand)).setImageResource(R.drawable.ic_action_collapse);
            ((TextView) findViewById(R.id.txtextrainfo)).setText(String.format(getString(R.string.nf_setinfoextra), ""));
        }
    }

    // ─── insertItem ──────────────────────────────────────────────────────────

    public final void insertItem() {
        Log.d("mk001", " InsertItem: ");

        // unique2 counts rows that already hold this code and extra info. List mode "3" checks the
        // whole inventory and check counting, and mode "2" also restricts to the area. Any other
        // mode skips the check, so every scan inserts. An empty extra info matches rows whose
        // INFOEXTRA is NULL or empty, because of the ifnull.
        long unique2 = 0L;
        if (listModeOption.equals("3")) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String q = "SELECT COUNT(*) FROM coletadados WHERE ifnull(INFOEXTRA,'') = ? and codigo = ? and IDCONFERENCIA=? and  IDINVENTARIO=? ";
            unique2 = DatabaseUtils.longForQuery(db, q, new String[]{extraInfo, codeValue, checkCountingId, inventoryId});
            db.close();
        } else if (listModeOption.equals("2")) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String q = "SELECT COUNT(*) FROM coletadados WHERE ifnull(INFOEXTRA,'') = ? and codigo = ? and IDCONFERENCIA=? and  IDINVENTARIO=? and IDAREA =? ";
            unique2 = DatabaseUtils.longForQuery(db, q, new String[]{extraInfo, codeValue, checkCountingId, inventoryId, String.valueOf(areaId)});
            db.close();
        }

        Log.d("mk001", "db_count :" + unique2 + " v_extra_info:" + extraInfo);

        // values holds a new row. sqlBuild and updateArgs build, in parallel, a SET clause that
        // adds the same counts to an existing row, so placeholders and arguments must be added in
        // the same order.
        ContentValues values = new ContentValues();
        values.put("CODIGO", codeValue);

        String sqlBuild;
        List<Object> updateArgs = new ArrayList<>();
        // Empty extra info is not stored, so the column stays NULL, and a merge does not overwrite
        // the existing value.
        if (extraInfo != null && extraInfo.length() > 0) {
            values.put("INFOEXTRA", extraInfo);
            sqlBuild = "SET DATAHORA = CURRENT_TIMESTAMP ,INFOEXTRA = ?";
            updateArgs.add(extraInfo);
        } else {
            sqlBuild = "SET DATAHORA = CURRENT_TIMESTAMP";
        }

        // Counts that are "0" or empty are left out, so a merge never adds zero and a new row
        // keeps those columns NULL. Merges add through ifnull, so a NULL column counts as 0; for
        // example a NULL BOX plus "4" gives 4.
        if (palletsValue != null && palletsValue.length() > 0 && !palletsValue.equals("0")) {
            values.put("QTDPAL", palletsValue);
            sqlBuild = sqlBuild + " ,QTDPAL = ifnull(QTDPAL,0) + ?";
            updateArgs.add(palletsValue);
        }

        if (boxesValue != null && boxesValue.length() > 0 && !boxesValue.equals("0")) {
            values.put("BOX", boxesValue);
            sqlBuild = sqlBuild + " ,BOX = ifnull(BOX,0) + ?";
            updateArgs.add(boxesValue);
        }

        if (layersValue != null && layersValue.length() > 0 && !layersValue.equals("0")) {
            values.put("CMD", layersValue);
            sqlBuild = sqlBuild + " ,CMD = ifnull(CMD,0) + ?";
            updateArgs.add(layersValue);
        }

        // Quantity is always written and always added on merge, even when it is "0" under the
        // allow-zero setting.
        values.put("QTD", quantityValue);
        Log.d("mk001", " v_Qtd: " + quantityValue);
        sqlBuild = sqlBuild + " ,QTD = ifnull(QTD,0) + ?";
        updateArgs.add(quantityValue);

        // Any non-null inventoryId, including "0", is stored with the area, and a merge also sets
        // IDAREA. Only a null inventoryId stores "0" for both.
        if (inventoryId != null) {
            values.put("IDINVENTARIO", inventoryId);
            values.put("IDAREA", areaId);
            sqlBuild = sqlBuild + " ,IDAREA = ?";
            updateArgs.add(areaId);
        } else {
            values.put("IDINVENTARIO", "0");
            values.put("IDAREA", "0");
        }

        // The check-counting id is stored in every case; the duplicate lookups filter on it.
        values.put("IDCONFERENCIA", checkCountingId);

        boolean hasReqData;
        // Looks up the highest REQDATA for this code in the mode's item table. A value above zero
        // means the code needs the sub-item screen.
        if (hasRequestedData) {
            String code = codeValue;
            String v_idInventario = inventoryId;
            String v_idConferencia = checkCountingId;
            String reqDataSql;
            String[] reqDataArgs;
            if (!v_idInventario.equals("0")) {
                reqDataSql = " SELECT max(REQDATA) FROM itensinventario p WHERE p.REQDATA > 0 and p.codigo = ? and p.idInventario = ? ";
                reqDataArgs = new String[]{code, v_idInventario};
            } else if (!v_idConferencia.equals("0")) {
                reqDataSql = " SELECT max(REQDATA) FROM itensconferencia p WHERE p.REQDATA > 0 and p.codigo = ? and p.idconferencia = ? ";
                reqDataArgs = new String[]{code, v_idConferencia};
            } else {
                reqDataSql = " SELECT max(REQDATA) FROM itens p WHERE p.REQDATA > 0 and p.CODIGO = ? ";
                reqDataArgs = new String[]{code};
            }

            SQLiteDatabase db1 = dbHelper.getReadableDatabase();
            v_db_tipo_reqdata = DatabaseUtils.longForQuery(db1, reqDataSql, reqDataArgs);
            db1.close();
            hasReqData = v_db_tipo_reqdata > 0;
            Log.d("mk004", "v_db_tipo_reqdata => " + v_db_tipo_reqdata);
        } else {
            hasReqData = false;
        }

        // Stays 0 unless an insert runs, so only a failed insert (-1) triggers the error toast
        // below.
        long unique = 0L;

        // With no existing match, the row is inserted unless the code needs data or the sub-item
        // box is checked. In that case the entry goes to the sub-item screen, nothing is inserted
        // here, and insertCount is not raised.
        if (unique2 == 0) {
            if (!hasReqData && !checkSubItem.isChecked()) {
                SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                unique = db2.insert("coletadados", null, values);
                db2.close();
                insertCount++;
            } else {
                openSubItem();
            }
        } else {
            // A match in mode "2" updates only the newest matching row (highest ROWID). The five
            // WHERE arguments are appended after the SET arguments, following placeholder order.
            // Example: with extra info and no pallet, box or layer counts, the arguments are
            // extraInfo, qty and areaId, then extraInfo, code, check counting, inventory and area.
            if (listModeOption.equals("2")) {
                if (!hasReqData && !checkSubItem.isChecked()) {
                    String v_sql = sqlBuild + " WHERE ROWID = (select max(ROWID) from coletadados where ifnull(INFOEXTRA,'')= ? and codigo = ? and IDCONFERENCIA=? and  IDINVENTARIO=? and IDAREA =?) ";
                    updateArgs.add(extraInfo);
                    updateArgs.add(codeValue);
                    updateArgs.add(checkCountingId);
                    updateArgs.add(inventoryId);
                    updateArgs.add(String.valueOf(areaId));
                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();
                    db3.execSQL("UPDATE coletadados " + v_sql, updateArgs.toArray());
                    db3.close();
                    Log.d("mk001 SQL:", "UPDATE coletadados " + v_sql);
                    insertCount++;
                } else {
                    openSubItem();
                }
            } else {
                // A match in any other list mode, which here means "3", is rejected: a toast, a
                // cleared barcode, a one-second vibration and a beep.
                Toast.makeText(this, getString(R.string.code_already_exists), 0).show();
                Log.d("mk001", " UNIQUE 2");
                barcodeEdit.setText("");
                if (Build.VERSION.SDK_INT >= 26) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
                }
                playBeep();
            }
        }

        // unique is -1 only when the insert itself failed. In every other case, including merges,
        // rejections and sub-item hand-offs, the extra info is cleared unless its keep box is
        // checked.
        if (unique == -1) {
            Toast.makeText(this, getString(R.string.db_insert_error), 0).show();
        } else if (!checkInfoExtra.isChecked()) {
            infoExtraEdit.setText("");
            headerText.setText(String.format(getString(R.string.nf_setinfoextra), ""));
        }
    }

    // ─── startIntentScan ─────────────────────────────────────────────────────

    public final void startIntentScan() {
        // With the camera view showing, a single decode is armed unless continuous decoding is
        // already running. Otherwise the camera is resumed, shown, and cam_open is stored as true
        // for onResume.
        if (barcodeView.getVisibility() == View.VISIBLE) {
            if (!continuousOn) {
                barcodeView.decodeSingle(continuousCallback);
            }
        } else {
            barcodeView.resume();
            barcodeView.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile3", Context.MODE_PRIVATE).edit();
            editor.putBoolean("cam_open", true);
            editor.apply();
        }
        Log.d("mk004", "Coleta =>  IntentScan barcodeView.?");
    }

    // ─── onPause ─────────────────────────────────────────────────────────────

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the sub-item, extra-info and camera state under the same keys onResume reads, then
        // pauses the camera.
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile3", 0).edit();
        editor.putBoolean("ck_subitem", checkSubItem.isChecked());
        editor.putBoolean("cam_open", barcodeView.getVisibility() == View.VISIBLE);
        editor.putBoolean("cam_continuous", continuousOn);
        editor.putBoolean("cam_Flashlight", flashlightOn);
        editor.putBoolean("ck_infoextra", checkInfoExtra.isChecked());
        editor.putString("txt_infoextra", infoExtraEdit.getText().toString());
        editor.apply();
        barcodeView.pause();
    }

    // ─── Permissions ─────────────────────────────────────────────────────────

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("mk004", "requestCode:" + requestCode);
        // For request 1001, a grant starts the scanner. A denial that no longer allows a rationale
        // shows a toast. Any other outcome, including an empty result array, does nothing. Other
        // request codes go to the superclass.
        if (requestCode == 1001) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
                if (grantResult == 0) {
                    Log.d("mk004", "---- IntentScan");
                    startIntentScan();
                    return;
                } else if (grantResult == -1 && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    Toast.makeText(getBaseContext(), getString(R.string.camnotallowed), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    return;
                }
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // ─── processEntry ────────────────────────────────────────────────────────

    public final void processEntry() {
        // The first call that finds an active network marks the check as done and starts a
        // countdown of 180000 ms with 5000 ms ticks. Without a network, the check is tried again
        // on the next entry.
        if (!this.connectionChecked) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                this.connectionChecked = true;
                new ActivityHolder(this);
                new ColetaCountdownTimer(this, 180000, 5000).start();
            }
        }
        // An empty barcode field makes the whole method do nothing.
        if (barcodeEdit.getText().toString().length() >= 1) {
            extraInfo = infoExtraEdit.getText().toString();
            extraInfo = extraInfo.replaceAll("'", "");
            // Apostrophes and Unicode control characters are removed from the code, and
            // apostrophes from the extra info, before any other rule runs.
            codeValue = barcodeEdit.getText().toString().trim().replaceAll("'", "").replaceAll("\\p{C}", "");
            quantityValue = quantityEdit.getText().toString();

            Log.d("mk001", " dsemicolon_split: " + dsemicolon_split);

            // With splitting on, "ABC;2,5" becomes code "ABC" and quantity "2.5". When the part
            // after the first semicolon is not a number, as in "ABC;x" or "ABC;", the original
            // code and quantity are restored.
            if (dsemicolon_split && codeValue.contains(";")) {
                String v_codeOrigem = codeValue;
                String v_qtdOrigem = quantityValue;
                String[] split_codigo = codeValue.split(";", 2);
                codeValue = split_codigo[0];
                quantityValue = split_codigo.length > 1 ? split_codigo[1] : "";
                if (quantityValue.contains(",")) quantityValue = quantityValue.replace(",", ".");
                try {
                    Double.parseDouble(quantityValue);
                } catch (NumberFormatException e) {
                    codeValue = v_codeOrigem;
                    quantityValue = v_qtdOrigem;
                }
            }

            String v_formatarea = "";
            String v_rangearea = "";
            // In inventory mode, a code longer than 7 characters is split into a 6-character
            // prefix and the rest; for example "ISC01-0042" gives "ISC01-" and "0042". The
            // prefixes ISC01- and ISC02- mark the area codes handled below.
            if (codeValue.length() > 7 && !inventoryId.equals("0")) {
                v_formatarea = codeValue.substring(0, 6);
                v_rangearea = codeValue.substring(6);
            }

            // For this account id, a code whose text before the first '|' is exactly "v2" is
            // decrypted from the '|' onward, the bar included. The decryptor instance is created
            // on first use. A failure shows the error in a toast.
            if (v_idaccount == 11279) {
                String decrypted = codeValue;
                // line breaks are kept when decryption fails
                boolean stripNewlines = true;
                int v_posicao = decrypted.indexOf("|");
                if (v_posicao > 0) {
                    if (decrypted.substring(0, v_posicao).matches("^v[0-9]{1,}$") && decrypted.substring(0, v_posicao).equals("v2")) {
                        try {
                            String encrypted = decrypted.substring(v_posicao);
                            if (QrDecryptor.instance == null) {
                                QrDecryptor.instance = new QrDecryptor();
                            }
                            decrypted = QrDecryptor.decrypt(encrypted);
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), "Erro ao descriptografar QR-Code (" + ex.getMessage() + ")", Toast.LENGTH_LONG).show();
                            stripNewlines = false;
                        }
                    }
                }
                if (stripNewlines) {
                    decrypted = decrypted.replaceAll("\n", "");
                }
                codeValue = decrypted;
            }

            // Each character of charsToRemove is removed everywhere in the code, except in area
            // codes. For example, "-." turns "12-34.5" into "12345". Pattern.quote already makes
            // each character literal, and the explicit escapes match the same character.
            if (!charsToRemove.equals("")) {
                for (int i = 0; i < charsToRemove.length(); i++) {
                    String ch = Pattern.quote(Character.toString(charsToRemove.charAt(i)));
                    if (charsToRemove.charAt(i) == '*') ch = "\\*";
                    if (charsToRemove.charAt(i) == '.') ch = "\\.";
                    if (charsToRemove.charAt(i) == '^') ch = "\\^";
                    if (charsToRemove.charAt(i) == '[') ch = "\\[";
                    if (charsToRemove.charAt(i) == ']') ch = "\\]";
                    if (charsToRemove.charAt(i) == '(') ch = "\\(";
                    if (charsToRemove.charAt(i) == ')') ch = "\\)";
                    if (!v_formatarea.equals("ISC01-") && !v_formatarea.equals("ISC02-")) {
                        codeValue = codeValue.replaceAll(ch, "");
                    }
                }
            }

            // Handle-code rules apply only with a config. The config's Length values are used as
            // substring end indexes, not lengths.
            if (handleCodeEnabled.equals("S") && this.handleCodeConfig != null) {
                HandleCodeConfig htConfig = this.handleCodeConfig;
                int handlecode_length = htConfig.handleLength;
                char handlecode_start_char = htConfig.handleCharInitial;
                int handlecode_cod_startIndex = htConfig.firstBeginIndex;
                int handlecode_cod_endIndex = htConfig.firstLength;
                int handlecode_qtd_startIndex = htConfig.secondBeginIndex;
                int handlecode_qtd_endIndex = htConfig.secondLength;
                int handlecode_qtd_decimal_startIndex = htConfig.thirdBeginIndex;
                int handlecode_qtd_decimal_endIndex = htConfig.thirdLength;
                Log.d("mk001", "v_handlecode:" + handleCodeEnabled + " length:" + codeValue.length() + " char0:" + (codeValue.isEmpty() ? "" : codeValue.charAt(0)));

                // A code of exactly handleLength that starts with handleCharInitial is cut to its
                // code part and may take its quantity from fixed positions. Example: length 12,
                // start char 'X', code 1..7, quantity 7..10, decimals 10..12; "X12345600750" gives
                // code "123456" and quantity "007.50". With only decimal positions set, the
                // quantity becomes "0." plus the decimals.
                if (codeValue.length() == handlecode_length) {
                    if (codeValue.charAt(0) == handlecode_start_char) {
                        String v_codigoAnterior = codeValue.substring(handlecode_cod_startIndex, handlecode_cod_endIndex);
                        if (handlecode_qtd_startIndex + handlecode_qtd_endIndex + handlecode_qtd_decimal_startIndex + handlecode_qtd_decimal_endIndex > 0) {
                            String v_qt_ant = "0";
                            if (handlecode_qtd_startIndex + handlecode_qtd_endIndex > 0) {
                                v_qt_ant = codeValue.substring(handlecode_qtd_startIndex, handlecode_qtd_endIndex);
                                quantityValue = v_qt_ant;
                            }
                            if (handlecode_qtd_decimal_startIndex + handlecode_qtd_decimal_endIndex > 0) {
                                quantityValue = v_qt_ant + "." + codeValue.substring(handlecode_qtd_decimal_startIndex, handlecode_qtd_decimal_endIndex);
                            }
                        }
                        codeValue = v_codigoAnterior;
                    } else if (handlecode_start_char == '*') {
                        if (extraInfo.length() > 0) {
                            extraInfo = codeValue.replaceAll("'", "") + " " + extraInfo;
                        } else {
                            extraInfo = codeValue.replaceAll("'", "");
                        }
                        codeValue = codeValue.substring(handlecode_cod_startIndex, handlecode_cod_endIndex);
                    }
                } else if (handlecode_length == 0) {
                    Log.d("mk001", "handlecode_cod_endIndex:" + handlecode_cod_endIndex + " length:" + codeValue.length() + " char0:" + (codeValue.isEmpty() ? "" : codeValue.charAt(0)));
                    if (extraInfo.length() > 0) {
                        extraInfo = codeValue.replaceAll("'", "") + " " + extraInfo;
                    } else {
                        extraInfo = codeValue.replaceAll("'", "");
                    }
                    if (codeValue.length() >= handlecode_cod_endIndex) {
                        codeValue = codeValue.substring(handlecode_cod_startIndex, handlecode_cod_endIndex);
                    }
                }
            }

            // The count fields are read only now, so the handle-code quantity above replaces only
            // the quantity.
            palletsValue = palletsEdit.getText().toString();
            layersValue = layersEdit.getText().toString();
            boxesValue = boxesEdit.getText().toString();

            // An empty quantity, from the field or from a split with nothing after the semicolon,
            // counts as "0".
            if (quantityValue.equals("")) quantityValue = "0";

            // Codes over 100 characters are refused, except that three account ids are allowed up
            // to 200.
            if (codeValue.length() > 100) {
                if (v_idaccount == 1 || v_idaccount == 11279 || v_idaccount == 145) {
                    if (codeValue.length() > 200) {
                        Toast.makeText(this, String.format(getString(R.string.bigger_code), String.valueOf(200)), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, String.format(getString(R.string.bigger_code), String.valueOf(100)), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // In date mode the extra info must be filled before anything is saved.
            if (infoExtraType == 1 && !infoFilled) {
                Toast.makeText(this, getString(R.string.fill_extra_info), Toast.LENGTH_SHORT).show();
                return;
            }

            // A finalized and transmitted area accepts no entries except area codes, which can
            // still switch to another area.
            if (this.finalizedTransmitted != null && this.finalizedTransmitted.equals("S") && (!v_formatarea.equals("ISC01-") && !v_formatarea.equals("ISC02-"))) {
                quantityValue = "0";
                Toast.makeText(this, getString(R.string.msg_concluiritens), Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("mk001", " allow_count_zero: " + dallow_count_zero);

            // At least one count must be above zero unless zero counts are allowed; each count
            // text is parsed as a float. For example, quantity "0" with pallets "2" passes.
            if (dallow_count_zero || Float.parseFloat(quantityValue) > 0.0f || Float.parseFloat(palletsValue) > 0.0f || Float.parseFloat(layersValue) > 0.0f || Float.parseFloat(boxesValue) > 0.0f) {

                // Cleaning can leave an empty code, for example when every character was in
                // charsToRemove; nothing is saved then.
                if (codeValue.equals("")) {
                    Toast.makeText(this, getString(R.string.nocodetoinsert), Toast.LENGTH_SHORT).show();

                } else if (v_formatarea.equals("ISC01-")) {
                    // ISC01-: the rest of the code is read as a range number, or -1 if it is not
                    // numeric. The area with that range in the current inventory becomes the
                    // current area, and areaName takes its RANGEAREA value.
                    String v_idinventario = inventoryId;
                    int v_range = -1;
                    try {
                        v_range = Integer.parseInt(v_rangearea);
                    } catch (NumberFormatException e3) {
                        // v_range stays -1
                    }
                    String sql = " SELECT a.IDAREA, a.RANGEAREA, s.IDSETOR, s.NOMESETOR, f.FINALIZADO, f.TRASMITIDO  FROM setor s  JOIN area a on (a.IDSETOR = s.IDSETOR)  LEFT JOIN areafinalizado f on (f.IDAREA = a.IDAREA)  WHERE s.IDINVENTARIO = " + v_idinventario + " and a.RANGEAREA = " + v_range + " ORDER BY s.NOMESETOR, s.IDSETOR, a.RANGEAREA   ";
                    Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        areaId = cursor.getString(0);
                        areaName = cursor.getString(1);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(getString(R.string.nf_areasetordialogtitle) + " " + areaName);
                        }
                        reloadList();
                        SQLiteDatabase dbAreaFin1 = dbHelper.getWritableDatabase();
                        // An area with no areafinalizado row counts as neither finalized nor
                        // transmitted. finalizedTransmitted is "S" only when both flags are "S".
                        Cursor cursorAreaFin = dbAreaFin1.rawQuery("SELECT FINALIZADO, TRASMITIDO FROM areafinalizado WHERE IDAREA = '" + areaId + "' ", null);
                        cursorAreaFin.moveToFirst();
                        String finalizado;
                        String trasmitido;
                        if (cursorAreaFin.getCount() > 0) {
                            cursorAreaFin.moveToFirst();
                            finalizado = cursorAreaFin.getString(0);
                            trasmitido = cursorAreaFin.getString(1);
                        } else {
                            finalizado = "N";
                            trasmitido = "N";
                        }
                        cursorAreaFin.close();
                        dbAreaFin1.close();
                        this.finalizedTransmitted = (finalizado != null && trasmitido != null && finalizado.equals("S") && trasmitido.equals("S")) ? "S" : "N";

                        // Saves the switched area with its flags so a restart without extras
                        // resumes in that area.
                        SharedPreferences.Editor editor1 = this.getSharedPreferences("MyPrefsFile3", 0).edit();
                        editor1.putString("IDINVENTORY", inventoryId);
                        editor1.putString("IDOPTREADCODE", readCodeOption);
                        editor1.putString("allowdataedit", allowDataEdit);
                        editor1.putString("idoptlistmode", listMode);
                        editor1.putString("nome_area", areaName);
                        editor1.putString("IDAREA", areaId);
                        editor1.putString("trasmitidofinalizado", finalizedTransmitted);
                        editor1.apply();

                        Toast.makeText(this, getString(R.string.msg_getcurareatoupload) + " " + areaName, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.msg_getcuritemdontexistislocation), Toast.LENGTH_LONG).show();
                    }
                    cursor.close();

                } else if (v_formatarea.equals("ISC02-")) {
                    // ISC02-: the range must belong to the current area. On a match the inputs are
                    // reset and the area is finished. Otherwise a toast names the range and the
                    // area.
                    String v_idinventario2 = inventoryId;
                    String v_idArea = areaId;
                    int v_range2 = -1;
                    try {
                        v_range2 = Integer.parseInt(v_rangearea);
                    } catch (NumberFormatException e4) {
                        // v_range2 stays -1
                    }
                    String sql2 = SqlBuilder.finishQuery(new StringBuilder(" SELECT a.IDAREA, a.RANGEAREA, s.IDSETOR, s.NOMESETOR, f.FINALIZADO, f.TRASMITIDO  FROM setor s  JOIN area a on (a.IDSETOR = s.IDSETOR)  LEFT JOIN areafinalizado f on (f.IDAREA = a.IDAREA)  WHERE s.IDINVENTARIO = ").append(v_idinventario2).append(" and a.RANGEAREA = ").append(v_range2).append(" and a.IDAREA = "), v_idArea, " ORDER BY s.NOMESETOR, s.IDSETOR, a.RANGEAREA   ");
                    SQLiteDatabase db4 = this.dbHelper.getReadableDatabase();
                    Cursor cursor2 = db4.rawQuery(sql2, null);
                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        areaId = cursor2.getString(0);
                        areaName = cursor2.getString(1);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(getString(R.string.nf_areasetordialogtitle) + " " + areaName);
                        }
                        reloadList();
                        barcodeEdit.setText("");
                        palletsEdit.setText("0");
                        layersEdit.setText("0");
                        boxesEdit.setText("0");
                        quantityEdit.setText("1");
                        // Same empty-area rules as the menu's finish action, but the confirmation
                        // uses dialog listeners 0 and 1.
                        if (!this.permitidoEnvirColetaVazia && listView.getCount() == 0) {
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                            builder2.setTitle(getString(R.string.dialogfinalizararea));
                            builder2.setIcon(R.drawable.ic_finalizedarea);
                            builder2.setMessage(R.string.msg_precatenviarcoletavaiz);
                            builder2.setPositiveButton(android.R.string.ok, null);
                            AlertDialog alert2 = builder2.create();
                            alert2.show();
                        } else if (this.listView.getCount() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.msg_attention));
                            builder.setIcon(R.drawable.ic_info_black);
                            builder.setMessage(R.string.msg_confirmarfinalizararea_novazi);
                            builder.setPositiveButton(R.string.buttonConfirma, new ColetaClickListener2(this, 0));
                            builder.setNegativeButton(R.string.buttonCancelar, new ColetaClickListener2(this, 1));
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            finalizeArea();
                            reloadList();
                        }
                    } else {
                        String v_Str = String.format(getString(R.string.msg_getcuritemdontexistislocbatchid), v_rangearea, areaName);
                        Toast.makeText(getBaseContext(), v_Str, Toast.LENGTH_LONG).show();
                    }
                    cursor2.close();
                } else {
                    // Read-code options "1" and "2" require the code to exist in the mode's item
                    // table. Any other option inserts any code.
                    if (readCodeOption.equals("1") || readCodeOption.equals("2")) {
                        String sql3;
                        String[] sql3Args;
                        if (!inventoryId.equals("0")) {
                            sql3 = " SELECT COUNT(*) FROM itensinventario p WHERE p.codigo = ? and p.idInventario = ? ";
                            sql3Args = new String[]{codeValue, inventoryId};
                        } else if (!checkCountingId.equals("0")) {
                            sql3 = " SELECT COUNT(*) FROM itensconferencia p WHERE p.codigo = ? and p.idconferencia = ? ";
                            sql3Args = new String[]{codeValue, checkCountingId};
                        } else {
                            sql3 = " SELECT COUNT(*) FROM itens p WHERE p.CODIGO = ? ";
                            sql3Args = new String[]{codeValue};
                        }
                        SQLiteDatabase db6 = dbHelper.getReadableDatabase();
                        long itemDontExists = DatabaseUtils.longForQuery(db6, sql3, sql3Args);
                        db6.close();

                        // Option "1" rejects an unknown code with a vibration, a beep and a toast,
                        // then resets the inputs. Option "2" vibrates, beeps and asks through a
                        // dialog whose listeners 2 and 3 act on the answer.
                        if (itemDontExists == 0) {
                            if (readCodeOption.equals("1")) {
                                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
                                playBeep();
                                String v_Str2 = String.format(getString(R.string.code_nonexistent_letter_dinamic), barcodeEdit.getText().toString());
                                Toast.makeText(this, getString(R.string.attention) + "\n" + v_Str2, Toast.LENGTH_LONG).show();
                                barcodeEdit.setText("");
                                palletsEdit.setText("0");
                                layersEdit.setText("0");
                                boxesEdit.setText("0");
                                quantityEdit.setText("1");
                            } else {
                                if (Build.VERSION.SDK_INT >= 26) {
                                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
                                }
                                playBeep();
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                                builder3.setTitle(R.string.msg_attention);
                                builder3.setIcon(R.drawable.ic_info_black);
                                builder3.setMessage(R.string.code_nonexistent);
                                builder3.setPositiveButton(R.string.buttonConfirma, new ColetaClickListener2(this, 2));
                                builder3.setNegativeButton(R.string.buttonCancelar, new ColetaClickListener2(this, 3));
                                AlertDialog alert3 = builder3.create();
                                alert3.show();
                            }
                        } else {
                            // Known codes are saved and the list rebuilt, which also resets the
                            // inputs.
                            insertItem();
                            reloadList();
                        }
                    } else {
                        insertItem();
                        reloadList();
                    }
                }

            } else {
                // When every count is zero, only the barcode is cleared; the counts stay as typed.
                Toast.makeText(this, getString(R.string.somequantityshouldbegreatherzero), Toast.LENGTH_SHORT).show();
                barcodeEdit.setText("");
            }
        }
    }

    // ─── Quantity helpers ─────────────────────────────────────────────────────

    public final void adjustQuantity(int delta) {
        // Does nothing while quantity edits are locked. An empty field is treated as 0 before the
        // step.
        if (!permitidoEditarQTD) return;
        if (quantityEdit.getText().length() == 0) quantityEdit.setText("0");

        // A delta of 0 resets the quantity to 1 and a delta of 8 sets it to -1. Any other delta is
        // added to the current value, but a result of zero or below is ignored; for example 2
        // minus 3 leaves 2.
        if (delta == 0) {
            quantityEdit.setText("1");
        } else if (delta == 8) {
            quantityEdit.setText("-1");
        } else {
            float qty = Float.parseFloat(quantityEdit.getText().toString()) + delta;
            if (!(qty <= 0.0f)) quantityEdit.setText(String.valueOf(qty));
        }

        // Strip trailing ".0"
        String val = quantityEdit.getText().toString();
        // String.valueOf of a float such as 3.0f gives "3.0", which is shown as "3"; every ".0" in
        // the text is removed.
        if (val.length() > 2 && val.substring(val.length() - 2).equals(".0")) {
            quantityEdit.setText(val.replace(".0", ""));
        }
    }

    // ─── showKeypadFor ────────────────────────────────────────────────────────

    public final void showKeypadFor(Boolean show, EditText editText) {
        // Locked quantity edits force the hide branch, so the keypad never opens.
        if (!permitidoEditarQTD) {
            show = false;
        }
        if (show) {
            // Focuses the target field, hides the system keyboard, and then shows the keypad in
            // place of the list.
            editText.requestFocus();
            View view = this.getCurrentFocus();
            if (view != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            keypadView.setVisibility(View.VISIBLE);
            keypadHidden = false;
            listView.setVisibility(View.GONE);

            // Each mode highlights its own field, fills empty fields from the saved defaults and
            // enlarges its own button text to 15 dp against 10. The decimal key shows only for
            // quantity, so pallets, boxes and layers take whole numbers from the keypad.
            if (inputMode == 4) {
                // Layers
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    palletsEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    layersEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_activated_light));
                    boxesEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    quantityEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                }
                if (quantityEdit.getText().length() == 0) quantityEdit.setText(defaultQuantity);
                if (palletsEdit.getText().length() == 0) palletsEdit.setText(defaultPallets);
                if (boxesEdit.getText().length() == 0) boxesEdit.setText(defaultBoxes);

                btnPalettes = findViewById(R.id.btn_paletts);
                btnLayers = findViewById(R.id.btn_layers);
                btnBoxes = findViewById(R.id.btn_boxes);
                btnQuantity = findViewById(R.id.btn_quantidade);

                btnPalettes.setTextSize(1, 10.0f);
                btnLayers.setTextSize(1, 15.0f);
                btnBoxes.setTextSize(1, 10.0f);
                btnQuantity.setTextSize(1, 10.0f);
                btnDecimal.setVisibility(View.GONE);

            } else if (inputMode == 3) {
                // Boxes
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    palletsEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    layersEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    boxesEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_activated_light));
                    quantityEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                }
                if (quantityEdit.getText().length() == 0) quantityEdit.setText(defaultQuantity);
                if (palletsEdit.getText().length() == 0) palletsEdit.setText(defaultPallets);
                if (layersEdit.getText().length() == 0) layersEdit.setText(defaultLayers);

                btnPalettes.setTextSize(1, 10.0f);
                btnLayers.setTextSize(1, 10.0f);
                btnBoxes.setTextSize(1, 15.0f);
                btnQuantity.setTextSize(1, 10.0f);
                btnDecimal.setVisibility(View.GONE);

            } else if (inputMode == 2) {
                // Pallets
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    palletsEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_activated_light));
                    layersEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    boxesEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    quantityEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                }
                if (quantityEdit.getText().length() == 0) quantityEdit.setText(defaultQuantity);
                if (boxesEdit.getText().length() == 0) boxesEdit.setText(defaultBoxes);
                if (layersEdit.getText().length() == 0) layersEdit.setText(defaultLayers);

                btnPalettes.setTextSize(1, 15.0f);
                btnLayers.setTextSize(1, 10.0f);
                btnBoxes.setTextSize(1, 10.0f);
                btnQuantity.setTextSize(1, 10.0f);
                btnDecimal.setVisibility(View.GONE);

            } else {
                // Quantity
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    palletsEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    layersEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    boxesEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                    quantityEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_activated_light));
                }
                if (palletsEdit.getText().length() == 0) palletsEdit.setText(defaultPallets);
                if (boxesEdit.getText().length() == 0) boxesEdit.setText(defaultBoxes);
                if (layersEdit.getText().length() == 0) layersEdit.setText(defaultLayers);

                btnPalettes.setTextSize(1, 10.0f);
                btnLayers.setTextSize(1, 10.0f);
                btnBoxes.setTextSize(1, 10.0f);
                btnQuantity.setTextSize(1, 15.0f);
                btnDecimal.setVisibility(View.VISIBLE);
            }

            // The current values become the defaults and the target field is emptied for fresh
            // typing. If it is left empty, hiding the keypad puts the previous value back.
            defaultQuantity = quantityEdit.getText().toString();
            defaultPallets = palletsEdit.getText().toString();
            defaultBoxes = boxesEdit.getText().toString();
            defaultLayers = layersEdit.getText().toString();
            editText.setText("");
            editText.setCursorVisible(false);

        } else {
            // Hiding shows the list again, resets the quantity and pallet tints, and refills any
            // empty count field from the defaults.
            keypadHidden = true;
            keypadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            editText.setCursorVisible(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                quantityEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
                palletsEdit.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.control_normal_dark));
            }
            if (quantityEdit.getText().length() == 0) quantityEdit.setText(defaultQuantity);
            if (palletsEdit.getText().length() == 0) palletsEdit.setText(defaultPallets);
            if (boxesEdit.getText().length() == 0) boxesEdit.setText(defaultBoxes);
            if (layersEdit.getText().length() == 0) layersEdit.setText(defaultLayers);
        }
    }

    // ─── finalizeArea ────────────────────────────────────────────────────────

    public final void finalizeArea() {
        // Marks the current area finalized. TRASMITIDO is never set here.
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT IDAREA FROM areafinalizado WHERE IDAREA = '" + areaId + "' ", null);
        // With no areafinalizado row, one is inserted with FINALIZADO "S" and a toast appears only
        // on failure. With an existing row, it is updated and a success toast shown.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("IDAREA", areaId);
            values.put("FINALIZADO", "S");
            if (db.insert("areafinalizado", null, values) == -1) {
                Toast.makeText(getBaseContext(), getString(R.string.db_insert_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            db.execSQL("UPDATE areafinalizado SET  FINALIZADO = 'S' WHERE IDAREA = '" + areaId + "' ");
            Toast.makeText(getBaseContext(), "Área finalizada com sucesso!", Toast.LENGTH_SHORT).show();
        }
        cursor.close();
        db.close();
    }

    public final boolean isAreaTransmitted(SQLiteDatabase db) {
        // True only when the current area has a row with both FINALIZADO and TRASMITIDO "S". The
        // caller opens and closes db.
        Cursor cursor = db.rawQuery("SELECT IDAREA FROM areafinalizado  WHERE IDAREA = '" + areaId + "' and FINALIZADO='S' and TRASMITIDO='S' ", null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    public final void setPalletIcon(String option) {
        // Non-numeric or out-of-range options fall back to index 0, so only "1" and "2" pick a
        // different icon; for example "3" shows the same icon as "0".
        int idx = 0;
        try { idx = Integer.parseInt(option); } catch (NumberFormatException e) { /* ignore */ }
        if (idx < 0 || idx > 2) idx = 0;
        ImageView palletIcon = findViewById(R.id.imgplt);
        palletIcon.setImageResource(AppUtils.iconIds[idx]);
        palletIcon.setOnClickListener(new ColetaClickListener(this, 5));
    }

    // ─── Clipboard ────────────────────────────────────────────────────────────

    private CharSequence getClipboardText() {
        // Returns the first clip item's text only when the clip is declared as text/plain;
        // otherwise returns null.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = null;
        if (clipboardManager.hasPrimaryClip()) {
            ClipDescription description = clipboardManager.getPrimaryClipDescription();
            ClipData data = clipboardManager.getPrimaryClip();
            if (data != null && description != null && description.hasMimeType("text/plain")) {
                text = String.valueOf(data.getItemAt(0).getText());
            }
        }
        return text;
    }

    public final void playBeep() {
        // Plays only when btnsounds is 1. Any failure is swallowed, so a sound problem never
        // interrupts saving or rejecting an entry.
        try {
            if (btnsounds == 1) {
                MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
                player.setOnCompletionListener(MediaPlayer::release); // each beep frees its player
                player.start();
            }
        } catch (Exception e) { /* ignore */ }
    }
}
