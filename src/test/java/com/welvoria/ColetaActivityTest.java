/*
 * Robolectric tests of the counting screen, ColetaActivity, which is opened three ways: from
 * MainActivity's ad hoc button, for an area of downloaded inventory 10, or for downloaded check
 * 20. Helpers seed the app's SQLite database through CollectorDatabaseHelper, build the activity
 * from the same intent extras its starters pass, and drive it by typing a code and sending Enter,
 * keypad clicks, dialog buttons and context menus. Results are read back from the coletadados
 * table as compact strings by rows(), and from areafinalizado by finalized(). The ServerFixture
 * rule supplies a server whose received requests the transmit and ping tests inspect.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.collector.CollectorDatabaseHelper;

/** The counting screen (jobs J16 to J21, J23) in its three contexts, on a phone-sized screen where the list lays out and reuses its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ColetaActivityTest {
    /**
     * Server used by the transmit and ping tests; through server.get(), received(name) lists the
     * JSON bodies of requests of that name, and collections() is expected to hold one entry per
     * accepted transmission.
     */
    @Rule
    public final ServerFixture server = new ServerFixture();
    /**
     * Application context, used for the preferences file and for building intents.
     */
    private Context app;

    @Before
    public void start() throws Exception {
        // Fetched before each test, so the helpers that use it see the current test's application.
        app = RuntimeEnvironment.getApplication();
    }

    // ---- screens, as their starters open them ----

    /** MainActivity's ad hoc count button, with the given _ca options. */
    private ColetaActivity single(String readCode, String pallet, String listMode, String allowEdit) {
        // commit() writes synchronously, so the _ca options are stored before MainActivity is
        // built and reads them.
        prefs().edit().putString("opc_lerbase_ca", readCode).putString("opc_pallet_ca", pallet)
                .putString("idoptlistmode_ca", listMode).putString("allowdataedit_ca", allowEdit).commit();
        // setup() takes the activity through create, start and resume, so its button is laid out
        // and clickable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The ad hoc count button is found by its visible text, not by an id.
        main.findViewById(android.R.id.content).findViewsWithText(found, main.getString(R.string.bt_coleta_avulsa), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Robolectric records the started intent rather than launching it, so the screen is built
        // from the exact extras MainActivity put into it.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ColetaActivity.class, next).setup().get();
    }

    /** SetorAreaActivity's area row (ItemClickListener mode 0), inventory 10 downloaded. */
    private ColetaActivity area(String areaId, String areaName, String readCode, String pallet, String listMode) {
        // Seeded before the activity is built, so sector 1, areas 101 and 102 and the three items
        // exist during setup. The inserts are plain, so a second screen in the same test is opened
        // with area2 instead.
        seedInventory();
        Intent i = new Intent(app, ColetaActivity.class);
        // Every extra, IDs included, is passed as a String.
        i.putExtra("IDINVENTORY", "10");
        i.putExtra("IDCHECKCOUNTING", "0");
        i.putExtra("IDOPTREADCODE", readCode);
        i.putExtra("idoptpallet", pallet);
        i.putExtra("employeecontrol", "N");
        i.putExtra("nome_area", areaName);
        i.putExtra("nome_inventario", "Store count May");
        i.putExtra("IDAREA", areaId);
        i.putExtra("IDSECTOR", "1");
        i.putExtra("allowdataedit", "S");
        i.putExtra("idoptlistmode", listMode);
        i.putExtra("SOURCEINVENTORY", "0");
        i.putExtra("trasmitidofinalizado", "N");
        return Robolectric.buildActivity(ColetaActivity.class, i).setup().get();
    }

    /** ChecksActivity's check row (ItemListAdapter), check 20 downloaded with the given options. */
    static ColetaActivity check(String readCode, String listMode) {
        SQLiteDatabase db = db();
        // INSERT OR IGNORE leaves a conferencia row 20 that a test inserted earlier in place.
        // aCheckWithItemsMissingOffersTheirDownload relies on this to keep QTYITEMS 3 while only
        // two items are inserted below. The two placeholders bind readCode and then listMode.
        db.execSQL("INSERT OR IGNORE INTO conferencia (IDCONFERENCIA, DESCRICAO, OPC_LERBASE, IDOPTLISTMODE, ALLOWDATAEDIT, IDOPTPALLET, EMPLOYEECONTROL, QTYITEMS, SOURCEINVENTORY, CHECKMODE) VALUES (20, 'Receiving check', ?, ?, 'S', '1', 'N', 2, '0', 1)", new Object[]{readCode, listMode});
        db.execSQL("INSERT INTO itensconferencia (CODIGO, IDCONFERENCIA, DESCRICAO, REQDATA) VALUES ('7891000100103', 20, 'Coffee 500g', 0), ('7891000200209', 20, 'Sugar 1kg', 0)");
        // Each helper opens and closes its own connection rather than sharing one.
        db.close();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ColetaActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Inventory and area are "0" in this context, so saved rows read as area 0 and check 20,
        // as in "7891000200209 2 0/20".
        i.putExtra("IDINVENTORY", "0");
        i.putExtra("IDCHECKCOUNTING", "20");
        i.putExtra("IDOPTREADCODE", readCode);
        i.putExtra("allowdataedit", "S");
        i.putExtra("idoptlistmode", listMode);
        i.putExtra("idoptpallet", "1");
        i.putExtra("IDAREA", "0");
        i.putExtra("IDSECTOR", "0");
        i.putExtra("trasmitidofinalizado", "N");
        i.putExtra("nome_area", "Receiving check");
        i.putExtra("employeecontrol", "N");
        i.putExtra("SOURCEINVENTORY", "0");
        i.putExtra("IDCHECKMODE", "1");
        return Robolectric.buildActivity(ColetaActivity.class, i).setup().get();
    }

    /**
     * Item 7891000400401 is the only one with REQDATA 1; anItemAskingForSubItemsOpensSubColeta
     * depends on it. The RANGEAREA values 1 and 2 are what the area codes in
     * areaCodesChangeAndFinishTheArea are expected to select.
     */
    private void seedInventory() {
        SQLiteDatabase db = db();
        db.execSQL("INSERT INTO setor (IDSETOR, IDINVENTARIO, NOMESETOR, QTDAREA, QTDAREAFINALIZADA) VALUES (1, 10, 'Sales floor', 2, 0)");
        db.execSQL("INSERT INTO area (IDAREA, IDSETOR, AREANAME, RANGEAREA) VALUES (101, 1, 'Aisle 1', 1), (102, 1, 'Aisle 2', 2)");
        db.execSQL("INSERT INTO itensinventario (CODIGO, IDINVENTARIO, DESCRICAO, INFO1, INFO2, REQDATA) VALUES "
                + "('7891000100103', 10, 'Coffee 500g', 'Brand X', '', 0), ('7891000200209', 10, 'Sugar 1kg', '', '', 0), "
                + "('7891000400401', 10, 'Olive oil 500ml', '', 'Glass', 1)");
        db.close();
    }

    /**
     * Opens a new helper and connection on every call; the caller is the one to close it.
     */
    static SQLiteDatabase db() {
        return new CollectorDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private SharedPreferences prefs() {
        // The file the tests write the screen's options into; mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("MyPrefsFile3", 0);
    }

    /** Rows of coletadados as "CODIGO QTD [INFOEXTRA] IDAREA/IDCONFERENCIA", in ROWID order. */
    static List<String> rows() {
        SQLiteDatabase db = db();
        // The ifnull defaults turn nulls into '' or 0, so missing extra info, pallet counts and
        // description drop out of the string instead of printing "null".
        Cursor c = db.rawQuery("SELECT CODIGO, QTD, ifnull(INFOEXTRA,''), IDAREA, IDCONFERENCIA, ifnull(QTDPAL,0), ifnull(CMD,0), ifnull(BOX,0), ifnull(DESCRICAO,'') FROM coletadados ORDER BY ROWID", null);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            // BigDecimal drops the stored decimals: "2.5000" becomes 2.5 and "1.0" becomes 1, and
            // toPlainString keeps 10 from printing as 1E+1. The pallet suffix appears only when
            // the three counts sum above zero, e.g. QTDPAL 2, CMD 3, BOX 4 gives " p2l3b4". A
            // description is appended in single quotes.
            out.add(c.getString(0) + " " + new java.math.BigDecimal(c.getString(1)).stripTrailingZeros().toPlainString() + (c.getString(2).isEmpty() ? "" : " " + c.getString(2))
                    + " " + c.getString(3) + "/" + c.getString(4)
                    + (c.getInt(5) + c.getInt(6) + c.getInt(7) > 0 ? " p" + c.getInt(5) + "l" + c.getInt(6) + "b" + c.getInt(7) : "")
                    + (c.getString(8).isEmpty() ? "" : " '" + c.getString(8) + "'"));
        }
        c.close();
        db.close();
        return out;
    }

    static void type(ColetaActivity a, String code) {
        // The code is set and Enter is sent to the activity as a key press. Idling the main looper
        // then runs the work it posted, such as the list refresh and toasts, before the caller
        // asserts.
        a.barcodeEdit.setText(code);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void keys(ColetaActivity a, int... ids) {
        // Clicks happen in the given order, so a sequence such as one, decimal, five enters 1.5 on
        // the keypad.
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static String total(ColetaActivity a) {
        // The totals line, compared whole against the str002 label followed by the count figures.
        return ((TextView) a.findViewById(R.id.textViewTot)).getText().toString();
    }

    /** A shown row of the list, counted from the first one shown. */
    private static View row(ColetaActivity a, int position) {
        // Idling first lets the ListView lay out children for the latest adapter data. getChildAt
        // counts visible children, not adapter positions, and the newest entry is expected at the
        // top.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) a.findViewById(R.id.listView)).getChildAt(position);
    }

    private static View row(ColetaActivity a, int position, int id) {
        return row(a, position).findViewById(id);
    }

    private static AlertDialog dialog() {
        // Robolectric keeps the most recently shown dialog; the callers only ever meet
        // AlertDialogs here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of the Snackbar shown on the list, or null. */
    private static String snackbar(ColetaActivity a) {
        ArrayList<View> found = new ArrayList<>();
        // The search is by the operation-disabled text across the whole decor view, so this
        // returns that text or null and cannot report any other snackbar message.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.msg_operactiondisabled), View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : ((TextView) found.get(0)).getText().toString();
    }

    /** Clicks a button of the latest dialog; its listener runs from the main looper. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs the work the button's listener posted, such as the database write and list
        // refresh.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- J16: typed entry, keypad, list and totals, in the three contexts ----

    @Test
    public void singleCountByTypedCodeAndKeypadShowsTheRowsAndTotal() {
        // Read option "0" accepts any code, pallet option "1" asks for a plain quantity, list mode
        // "1" saves one row per entry, and data edit is off.
        ColetaActivity a = single("0", "1", "1", "N");
        assertEquals(a.getString(R.string.coletadadoslabel), a.getSupportActionBar().getTitle());
        type(a, "ANY-CODE-1");
        // Clicking the quantity field opens the keypad; one, decimal, five then give 1.5 for the
        // second code, which is saved with the on-screen enter button instead of the Enter key.
        a.quantityEdit.performClick();
        keys(a, R.id.btnone, R.id.btndecimal, R.id.btnfive);
        a.barcodeEdit.setText("ANY-CODE-2");
        a.findViewById(R.id.btnenter).performClick();
        assertEquals(List.of("ANY-CODE-1 1 0/0", "ANY-CODE-2 1.5 0/0"), rows());
        assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getCount());
        // Two rows are expected with quantities 1 + 1.5 = 2.5; the newest row shows first, and the
        // quantity field is back to 1 after the entry.
        assertEquals(a.getString(R.string.str002) + " 2 / 2.5", total(a));
        assertEquals("ANY-CODE-2", ((TextView) row(a, 0, R.id.txt_barcode)).getText().toString());
        assertEquals("1", a.quantityEdit.getText().toString());
    }

    /** The characters to remove are taken literally; handle code on without its config leaves the code as typed. */
    @Test
    public void charsToRemoveAreLiteralAndHandleCodeNeedsItsConfig() {
        // With "+" as the characters to remove, "CODE+1" is expected to be saved as "CODE1"; the
        // empty handle-code config leaves it otherwise unchanged.
        prefs().edit().putString("charsremove", "+").putString("handlecode", "S").putString("handlecodeconfig", "").commit();
        ColetaActivity a = single("0", "1", "1", "N");
        type(a, "CODE+1");
        assertEquals(List.of("CODE1 1 0/0"), rows());
    }

    @Test
    public void areaCountStoresTheAreaAndShowsTheItemDescription() {
        // Area name "1" gives the title suffix " 1". Read option "1" takes known codes only, and
        // the row stores area 101 with no check.
        ColetaActivity a = area("101", "1", "1", "1", "1");
        assertEquals(a.getString(R.string.nf_areasetordialogtitle) + " 1", a.getSupportActionBar().getTitle());
        type(a, "7891000100103");
        assertEquals(List.of("7891000100103 1 101/0"), rows());
        assertTrue(((TextView) row(a, 0, R.id.txt_detail)).getText().toString().contains("Coffee 500g"));
    }

    @Test
    public void checkCountTakesItsOptionsFromTheDownloadedCheck() {
        // Read option "1" makes the unknown "0000" fail with a toast naming it. List mode "2" adds
        // the second sugar entry to the first row, giving one row of quantity 2.
        ColetaActivity a = check("1", "2");
        assertEquals("Receiving check", a.getSupportActionBar().getTitle());
        type(a, "7891000200209");
        type(a, "7891000200209");
        type(a, "0000");
        assertEquals(List.of("7891000200209 2 0/20"), rows());
        assertEquals(a.getString(R.string.attention) + "\n" + String.format(a.getString(R.string.code_nonexistent_letter_dinamic), "0000"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongListReusesItsRowsWhenScrolled() {
        ColetaActivity a = single("0", "1", "1", "N");
        // Each of the 25 entries is a distinct row, and the phone-sized screen lays out fewer than
        // 25 of them at a time.
        for (int i = 1; i <= 25; i++) type(a, "R" + i);
        ListView list = a.findViewById(R.id.listView);
        assertTrue(list.getChildCount() < 25);
        // 25 scrolls of 100 pixels go past the end. Since the newest row is on top, the last child
        // shown must be R1, which the adapter had to bind into a reused row.
        for (int i = 0; i < 25; i++) list.scrollListBy(100); // as a finger drags it, past the end
        assertEquals("R1", ((TextView) row(a, list.getChildCount() - 1, R.id.txt_barcode)).getText().toString());
    }

    @Test
    public void listModesOneRowEachAccumulateOrOnePerCodeAndExtraInfo() {
        ColetaActivity a = single("0", "1", "1", "N");
        type(a, "A");
        type(a, "A");
        assertEquals(List.of("A 1 0/0", "A 1 0/0"), rows());
        // rows() reads the whole table, so it is emptied before the next screen is checked.
        db().execSQL("DELETE FROM coletadados");

        // List mode "2" merges entries with the same code and extra info, giving A with 2. A
        // different extra info, "lot 7", starts its own row.
        a = single("0", "1", "2", "N");
        type(a, "A");
        type(a, "A");
        a.infoExtraEdit.setText("lot 7");
        type(a, "A");
        assertEquals(List.of("A 2 0/0", "A 1 lot 7 0/0"), rows());
        db().execSQL("DELETE FROM coletadados");

        // List mode "3" refuses a second A with the same extra info, showing a toast, but accepts
        // A with "lot 7" as a separate row.
        a = single("0", "1", "3", "N");
        type(a, "A");
        type(a, "A");
        assertEquals(a.getString(R.string.code_already_exists), ShadowToast.getTextOfLatestToast());
        a.infoExtraEdit.setText("lot 7");
        type(a, "A");
        assertEquals(List.of("A 1 0/0", "A 1 lot 7 0/0"), rows());
    }

    @Test
    public void readCodeOptionAnyKnownOnlyOrAsk() {
        // Read option "0" saves the unknown code. Option "1" refuses it but saves the known coffee
        // code, so the count goes from 1 to 2. Option "2" asks first.
        ColetaActivity a = area("101", "1", "0", "1", "1");
        type(a, "UNKNOWN");
        assertEquals(1, rows().size());
        a = area2("1");
        type(a, "UNKNOWN");
        assertEquals(1, rows().size());
        type(a, "7891000100103");
        assertEquals(2, rows().size());
        a = area2("2");
        type(a, "UNKNOWN");
        assertEquals(a.getString(R.string.code_nonexistent), shadowOf(dialog()).getMessage().toString());
        // Answering no saves nothing and clears the code field; answering yes for the same code
        // saves it as the third row, in area 101.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        assertEquals("", a.barcodeEdit.getText().toString());
        type(a, "UNKNOWN");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("UNKNOWN 1 101/0", rows().get(2));
    }

    @Test
    public void theReadModeIconTellsTheOption() {
        // Read option "2" is expected to explain itself in a toast when the mode icon is tapped.
        ColetaActivity a = area("101", "1", "2", "1", "1");
        a.findViewById(R.id.imgplt).performClick();
        assertEquals(a.getString(R.string.modo_leitura_json2) + "\n" + a.getString(R.string.modo_leitura_json_logo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCheckWithItemsMissingOffersTheirDownload() {
        SQLiteDatabase db = db();
        // This row claims 3 items while check() inserts only 2. Because check() uses INSERT OR
        // IGNORE, this row is the one kept, and the screen is expected to offer a download button.
        db.execSQL("INSERT INTO conferencia (IDCONFERENCIA, OPC_LERBASE, IDOPTPALLET, ALLOWDATAEDIT, IDOPTLISTMODE, QTYITEMS) VALUES (20, '0', '1', 'S', '1', 3)");
        db.close();
        ColetaActivity a = check("0", "1");
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.download), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The download opens BaixarDescricoesActivity for check 20.
        assertEquals(BaixarDescricoesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20", next.getStringExtra("IDCHECKCOUNTING"));
    }

    @Test
    public void employeeRulesBlockQuantityEditsAndFinishingAnEmptyArea() {
        // With both flags stored as false, the screen is expected to disable the quantity field,
        // refuse the end-edit button with a toast, keep the keypad hidden, and not finish the
        // still-empty area even after the confirmation is accepted.
        prefs().edit().putBoolean("TAG_EDIT_QTY_DISABLED", false).putBoolean("EMPTY_AREA_DISABLED", false).commit();
        ColetaActivity a = area("101", "1", "0", "1", "1");
        assertFalse(a.quantityEdit.isEnabled());
        a.findViewById(R.id.fabendeditarea).performClick();
        assertEquals(a.getString(R.string.edicao_quantidade_sem_permissao), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.tableLayoutKeyPad).getVisibility());
        shadowOf(a).clickMenuItem(R.id.menuitem_gotostart);
        assertEquals(a.getString(R.string.msg_precatenviarcoletavaiz), shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(finalized("101"));
    }

    /**
     * Builds the same area-101 intent as area() with a chosen read option, but without seeding, so
     * a test can open a second screen on data already seeded.
     */
    private ColetaActivity area2(String readCode) {
        Intent i = new Intent(app, ColetaActivity.class);
        for (String[] e : new String[][]{{"IDINVENTORY", "10"}, {"IDCHECKCOUNTING", "0"}, {"IDOPTREADCODE", readCode},
                {"idoptpallet", "1"}, {"employeecontrol", "N"}, {"nome_area", "1"}, {"IDAREA", "101"}, {"IDSECTOR", "1"},
                {"allowdataedit", "S"}, {"idoptlistmode", "1"}, {"SOURCEINVENTORY", "0"}, {"trasmitidofinalizado", "N"}}) {
            i.putExtra(e[0], e[1]);
        }
        return Robolectric.buildActivity(ColetaActivity.class, i).setup().get();
    }

    @Test
    public void palletOptionsCountPalletsLayersAndBoxes() {
        // Pallet option "3" shows pallet, layer and box buttons. The keys set 2 pallets, 3 layers
        // and 4 boxes, then return to quantity and set it to 0. The row is saved with quantity 0
        // and p2l3b4, and the pallet field is reset to 0.
        ColetaActivity a = area("101", "1", "0", "3", "1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_layers).getVisibility());
        keys(a, R.id.btn_paletts, R.id.btntwo, R.id.btn_layers, R.id.btnthree, R.id.btn_boxes, R.id.btnfour,
                R.id.btn_quantidade, R.id.btnclear, R.id.btnzero);
        type(a, "P1");
        assertEquals(List.of("P1 0 101/0 p2l3b4"), rows());
        assertEquals("0", a.palletsEdit.getText().toString());

        // Pallet option "2" shows only quantity and pallets. 5 pallets with the default quantity
        // of 1 gives the second row, since P1's row is still in the table.
        a = single("0", "2", "1", "N");
        shown(true, a.quantityEdit, a.palletsEdit, a.btnPalettes, a.btnQuantity);
        shown(false, a.layersEdit, a.boxesEdit, a.btnLayers, a.btnBoxes);
        keys(a, R.id.btn_paletts, R.id.btnfive);
        type(a, "P2");
        assertEquals("P2 1 0/0 p5l0b0", rows().get(1));

        // Pallet option "1" shows only the quantity field with its label. Quantity 0 without
        // pallets is refused with a toast, so the table keeps its 2 rows.
        a = single("0", "1", "1", "N");
        TextView label = a.findViewById(R.id.txtqtdpalletlabel_sp);
        shown(true, a.quantityEdit, label);
        shown(false, a.palletsEdit, a.btnPalettes, a.btnQuantity);
        assertEquals(a.getString(R.string.txt_writequantity), label.getText().toString());
        ScreenViews.tap(a.quantityEdit); // option 1 has no buttons: one tap on the field opens the keypad
        keys(a, R.id.btnzero);
        type(a, "P3");
        assertEquals(a.getString(R.string.somequantityshouldbegreatherzero), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows().size());
    }

    private static void shown(boolean expected, View... views) {
        // isShown checks the whole parent chain. The failure message names the view by its
        // resource entry name.
        for (View v : views) assertEquals(v.getResources().getResourceEntryName(v.getId()), expected, v.isShown());
    }

    // ---- J17: camera scan ----

    @Test
    public void aScannedCodeIsCountedAndTheCameraControlsAct() throws Exception {
        // The camera permission is granted first, so the camera button is expected to show the
        // scanner view at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ColetaActivity a = single("0", "1", "1", "N");
        a.findViewById(R.id.btncamera).performClick();
        assertEquals(View.VISIBLE, a.barcodeView.getVisibility());
        // Toggling the flashlight and continuous scan changes their labels, and continuous scan is
        // stored as cam_continuous.
        a.findViewById(R.id.txtflashlight).performClick();
        assertEquals(a.getString(R.string.lblLightOff), a.flashlightLabel.getText().toString());
        a.findViewById(R.id.imgcontinue).performClick();
        assertEquals(a.getString(R.string.lblScannerContinue), a.continuousLabel.getText().toString());
        assertTrue(prefs().getBoolean("cam_continuous", false));

        // A real Code 128 image of "SCAN-0042" is drawn with dark bars as opaque black pixels,
        // then decoded by ZXing. The resulting BarcodeResult is handed straight to the screen's
        // continuous callback, with no camera frame behind it.
        BitMatrix m = new MultiFormatWriter().encode("SCAN-0042", BarcodeFormat.CODE_128, 300, 80);
        int[] px = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) px[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(m.getWidth(), m.getHeight(), px)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0)); // the beep's sound
        // The callback is expected to save the code as an ordinary count of 1.
        a.continuousCallback.barcodeResult(new BarcodeResult(new MultiFormatReader().decode(image), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("SCAN-0042 1 0/0"), rows());

        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its text. Closing hides the scanner view and stores
        // cam_open as false.
        a.findViewById(android.R.id.content).findViewsWithText(close, a.getString(R.string.bt_fechar), View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertEquals(View.GONE, a.barcodeView.getVisibility());
        assertFalse(prefs().getBoolean("cam_open", true));
    }

    // ---- J18: extra info and sub-items ----

    @Test
    public void extraInfoDateMaskIsKeptWithTheCount() {
        // Extra-info option 1 puts a date mask on the field. "3102" shows as "31/02/AAAA", and an
        // entry with that incomplete date is refused with a toast.
        prefs().edit().putInt("info_extra", 1).commit();
        ColetaActivity a = single("0", "1", "1", "N");
        a.findViewById(R.id.imgExpand).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.includeInfoExtra).getVisibility());
        a.infoExtraEdit.setText("3102");
        assertEquals("31/02/AAAA", a.infoExtraEdit.getText().toString());
        type(a, "D1");
        assertEquals(a.getString(R.string.fill_extra_info), ShadowToast.getTextOfLatestToast());
        a.calendar.set(2024, java.util.Calendar.JANUARY, 31); // typed on the 31st of a month
        // With the calendar on January 31, 2024, the full date 31/02/2024 is shown as 29/02/2024,
        // the last day of February in that leap year.
        a.infoExtraEdit.setText("31022024");
        assertEquals("29/02/2024", a.infoExtraEdit.getText().toString());
        ((android.widget.CheckBox) a.findViewById(R.id.tckExtraInfo)).setChecked(true);
        // With the keep-extra-info box ticked, the date stays in the field, so both D1 and D2 are
        // saved with it.
        type(a, "D1");
        type(a, "D2");
        assertEquals(List.of("D1 1 29/02/2024 0/0", "D2 1 29/02/2024 0/0"), rows());
    }

    @Test
    public void anItemAskingForSubItemsOpensSubColeta() {
        // Read option "1" with quantity 2. The olive oil item has REQDATA 1 in the seed, so
        // entering it opens SubColetaActivity with its code, the quantity as "2", origin 1, and
        // the inventory and area, while no row is saved yet.
        ColetaActivity a = area("101", "1", "1", "1", "1");
        a.quantityEdit.performClick();
        keys(a, R.id.btntwo);
        type(a, "7891000400401");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SubColetaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7891000400401", next.getStringExtra("SUBITEM_EAN"));
        assertEquals("2", next.getStringExtra("SUBITEM_QTD"));
        assertEquals(1, next.getIntExtra("SUBITEM_ORIGEM", 0));
        assertEquals("10", next.getStringExtra("IDINVENTORY"));
        assertEquals("101", next.getStringExtra("IDAREA"));
        assertEquals(0, rows().size());
    }

    // ---- J19: row actions ----

    @Test
    public void editADescriptionAndDeleteARow() {
        // In the check context the coffee code is known with a description and X9 is accepted by
        // read option "0". The newest row is on top, so row 1 is the coffee one.
        ColetaActivity a = check("0", "1");
        type(a, "7891000100103");
        type(a, "X9");
        // Clicking the code opens a dialog prefilled with the description. Saving writes DESCRICAO
        // to the first stored row, and the list shows it.
        row(a, 1, R.id.txt_barcode).performClick();
        EditText input = (EditText) shadowOf(dialog()).getView();
        assertEquals("Coffee 500g", input.getText().toString());
        input.setText("Coffee 500g dark roast");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("7891000100103 1 0/20 'Coffee 500g dark roast'", rows().get(0));
        assertTrue(((TextView) row(a, 1, R.id.txt_detail)).getText().toString().contains("dark roast"));

        // The plus icon on X9 asks for confirmation and removes that row. The remaining row is
        // then deleted through its context menu.
        row(a, 0, R.id.img_plus).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows().size());
        assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getCount());
        contextItem(row(a, 0), R.id.menuitem_deleterow);
        assertEquals(0, rows().size());
    }

    @Test
    public void withoutDataEditOrWithDeletionDisabledTheRowStays() {
        // With data edit off, clicking a row only shows a toast. With DELETION_DISABLED set, a new
        // screen still lists A from the database, the plus icon opens nothing, and the menu delete
        // is refused with a snackbar, so the row stays.
        ColetaActivity a = single("0", "1", "1", "N");
        type(a, "A");
        row(a, 0, R.id.txt_barcode).performClick();
        assertEquals(a.getString(R.string.edicao_nao_permitida), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        prefs().edit().putBoolean("DELETION_DISABLED", true).commit();
        a = single("0", "1", "1", "N");
        row(a, 0, R.id.img_plus).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        contextItem(row(a, 0), R.id.menuitem_deleterow);
        assertEquals(a.getString(R.string.msg_operactiondisabled), snackbar(a));
        assertEquals(1, rows().size());
    }

    /**
     * Long-presses a view and chooses an item of the context menu the screen builds for it: a list
     * row by touch at the right of its texts, where the menu pops up at the finger, any other view
     * by its long click, where the menu shows as a dialog.
     */
    static void contextItem(View v, int item) {
        ListView list;
        if (v.getParent() instanceof ListView) {
            View parent = (View) v.getParent(), texts = v.findViewById(R.id.row_container);
            long t = SystemClock.uptimeMillis();
            // The touch lands 4 pixels inside the right edge of the row's text container and at
            // its vertical middle, both in list coordinates.
            float x = v.getLeft() + texts.getRight() - 4, y = v.getTop() + texts.getTop() + texts.getHeight() / 2f;
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Holding for the tap timeout plus the long-press timeout lets the long press fire
            // before the finger is lifted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
            parent.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        } else {
            v.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        }
        // Entries are matched by menu item id. The null title entry is skipped, and an item that
        // is missing fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object entry = list.getAdapter().getItem(i); // null for the popup's title
            if (entry != null && ((android.view.MenuItem) entry).getItemId() == item) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such item in the context menu");
    }

    @Test
    public void quantityMenuPasteAndReload() {
        // Quantity starts at 1. The medium increase is expected to give 4, a step of 3, and the
        // small decrease gives 3, a step of 1.
        ColetaActivity a = single("0", "2", "1", "N");
        contextItem(a.quantityEdit, R.id.menuitem_increaseqtymedium);
        assertEquals("4", a.quantityEdit.getText().toString());
        contextItem(a.quantityEdit, R.id.menuitem_decreaseqtylow);
        assertEquals("3", a.quantityEdit.getText().toString());
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("c", "PASTED"));
        contextItem(a.barcodeEdit, R.id.menuitem_paste);
        assertEquals(List.of("PASTED 3 0/0"), rows());
        contextItem(a.findViewById(R.id.textViewTot), R.id.menuitem_reload);
        assertEquals(a.getString(R.string.str002) + " 0 / 3", total(a));
    }

    // ---- J20: area codes, finish and delete ----

    @Test
    public void areaCodesChangeAndFinishTheArea() {
        // "ISC01-02" is expected to switch to area 102, the seeded area with range 2, with a toast
        // naming it. C1 is then stored under 102.
        ColetaActivity a = area("101", "1", "0", "1", "1");
        type(a, "ISC01-02");
        assertEquals("102", a.areaId);
        assertEquals(a.getString(R.string.msg_getcurareatoupload) + " 2", ShadowToast.getTextOfLatestToast());
        type(a, "C1");
        assertEquals(List.of("C1 1 102/0"), rows());
        // "ISC02-02" finishes area 102. "ISC01-09" matches no area and shows a toast. Back on
        // empty area 101, finishing asks for confirmation first.
        type(a, "ISC02-02");
        assertEquals("S", finalized("102"));
        type(a, "ISC01-09");
        assertEquals(a.getString(R.string.msg_getcuritemdontexistislocation), ShadowToast.getTextOfLatestToast());
        type(a, "ISC01-01");
        type(a, "ISC02-01");
        assertEquals(a.getString(R.string.msg_confirmarfinalizararea_novazi), shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("S", finalized("101"));
    }

    static String finalized(String area) {
        SQLiteDatabase db = db();
        // FINALIZADO is joined with TRASMITIDO, with null read as '', so a finished area reads "S"
        // and a transmitted one "SS". With no row the method returns null.
        Cursor c = db.rawQuery("SELECT FINALIZADO || ifnull(TRASMITIDO,'') FROM areafinalizado WHERE IDAREA = ?", new String[]{area});
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return s;
    }

    @Test
    public void finishAndDeleteFromTheMenu() {
        ColetaActivity a = area("101", "1", "0", "1", "1");
        // Finishing area 101 from the menu after confirming stores "S" even with no counts.
        shadowOf(a).clickMenuItem(R.id.menuitem_gotostart);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("S", finalized("101"));
        type(a, "A");
        a = area2("0");
        type(a, "B");
        // A row of area 102 inserted directly must survive deleting the current area, which is
        // expected to remove only area 101's rows.
        db().execSQL("INSERT INTO coletadados (IDINVENTARIO, IDAREA, CODIGO, QTD) VALUES (10, 102, 'OTHER', 1)");
        shadowOf(a).clickMenuItem(R.id.menuittem_deletecurarea);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("OTHER 1 102/0"), rows());

        ColetaActivity c = check("0", "1");
        type(c, "C");
        // In the check context the delete menu removes check 20's row C, leaving area 102's row.
        shadowOf(c).clickMenuItem(R.id.menuittem_deletecuritem);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("OTHER 1 102/0"), rows());
    }

    // ---- J21: transmit from the menu; J23: ping ----

    @Test
    public void transmitSendsTheAreaInBatchesOf256() throws Exception {
        ColetaActivity a = area("101", "1", "0", "1", "1");
        SQLiteDatabase db = db();
        // 300 rows of quantity 2.5 are inserted directly, so the send must split them: 256 in the
        // first request and 300 − 256 = 44 in the second.
        for (int i = 1; i <= 300; i++) {
            db.execSQL("INSERT INTO coletadados (IDINVENTARIO, IDAREA, CODIGO, QTD, INFOEXTRA) VALUES (10, 101, ?, 2.5, 'x')", new Object[]{"C" + i});
        }
        db.close();
        shadowOf(a).clickMenuItem(R.id.menuitem_transmit);
        press(AlertDialog.BUTTON_POSITIVE);
        // The transmit runs off the main thread, so the test polls until the server's success
        // toast for all 300 rows appears.
        ServerFixture.await(() -> "Collection 1 received: 300 rows".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SS", finalized("101"));
        List<JSONObject> sent = server.get().received("sendcollection");
        assertEquals(2, sent.size());
        JSONObject first = sent.get(0), second = sent.get(1);
        assertEquals("INVENTORY", first.getString("type"));
        // The first batch has idcollect 0 and completed 0. The second has the nonzero id assigned
        // after the first and completed 1. The last row, C300, is sent with qty "2.5000".
        assertEquals(0, first.getInt("idcollect"));
        assertEquals(0, first.getInt("completed"));
        assertEquals(256, new JSONArray(first.getString("collection")).length());
        assertTrue(second.getInt("idcollect") > 0);
        assertEquals(1, second.getInt("completed"));
        JSONArray rest = new JSONArray(second.getString("collection"));
        assertEquals(44, rest.length());
        assertEquals("C300", rest.getJSONObject(43).getString("code"));
        assertEquals("2.5000", rest.getJSONObject(43).getString("qty"));
        assertEquals(1, server.get().collections().size());

        // the area is now transmitted: the screen refuses another send and new counts
        shadowOf(a).clickMenuItem(R.id.menuitem_transmit);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.msg_concluiritens), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSendShowsTheServerMessageAndLeavesTheAreaOpen() throws Exception {
        ColetaActivity a = area("101", "1", "0", "1", "1");
        type(a, "A");
        // Changing ANDROID_ID makes the server refuse the send. The test waits for that one
        // request and a toast, which carries the server's message, and the area is left unfinished
        // with no collection stored.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "stranger");
        shadowOf(a).clickMenuItem(R.id.menuitem_transmit);
        press(AlertDialog.BUTTON_POSITIVE);
        ServerFixture.await(() -> server.get().received("sendcollection").size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Device stranger is not attached to an account", ShadowToast.getTextOfLatestToast());
        assertNull(finalized("101"));
        assertEquals(0, server.get().collections().size());
    }

    @Test
    public void theFirstEntryWhileOnlinePingsTheServerOnce() throws Exception {
        ColetaActivity a = single("0", "1", "1", "N");
        type(a, "A");
        type(a, "B");
        // The first entry is expected to ping. The 200 ms pause gives a possible second ping time
        // to arrive before the count of 1 is checked, and the ping carries iddevice "demo-device".
        ServerFixture.await(() -> server.get().received("ping").size() > 0);
        Thread.sleep(200);
        assertEquals(1, server.get().received("ping").size());
        assertEquals("demo-device", server.get().received("ping").get(0).getString("iddevice"));
    }
}
