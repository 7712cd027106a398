/*
 * Runs Robolectric tests of ConsultarActivity at a phone-sized qualifier against a real
 * CollectorDatabaseHelper database seeded before each test. The seed puts code 7891000100103 in
 * area 101 (qty 3), area 102 (qty 2), check counting 20 (qty 7) and one row with no inventory,
 * area or check (qty 4), plus another code in area 101. As a result each scope the intent selects
 * yields its own subset and total. Helpers open the screen through SetorAreaActivity's menu, type
 * a code and search, read the list size and the last word of the total label, and count rows
 * directly in coletadados. Tests cover deletion by icon and by context menu, a scan that pauses
 * and resumes the camera, scoping by extras, and refused deletions.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Camera;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import app.collector.CollectorDatabaseHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J26: consult the counted rows of a code, typed or scanned, and delete them, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConsultarActivityTest {
    private Application app;

    @Before
    public void seed() {
        // Opening the helper creates the schema on first use; the database is closed after seeding
        // so the activity works through its own connection.
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new CollectorDatabaseHelper(app).getWritableDatabase();
        // Inventory 10 has two areas in sector 1, and areas 101 and 102 are the ones the scoped
        // searches and the finished-area test refer to.
        db.execSQL("INSERT INTO inventario (IDINVENTARIO, DESCRICAO, OPC_LERBASE, IDOPTPALLET, CUSTOMFUNCTIONS) VALUES (10, 'Store count May', '1', 1, 'INVENTORY_SIGNATURE')");
        db.execSQL("INSERT INTO setor (IDSETOR, IDINVENTARIO, NOMESETOR) VALUES (1, 10, 'Sales floor')");
        db.execSQL("INSERT INTO area (IDAREA, IDSETOR, AREANAME, RANGEAREA) VALUES (101, 1, 'Aisle 1', 1), (102, 1, 'Aisle 2', 2)");
        db.execSQL("INSERT INTO itensinventario (CODIGO, IDINVENTARIO, DESCRICAO) VALUES ('7891000100103', 10, 'Coffee 500g')");
        row(db, 10, 101, 0, "7891000100103", 3);
        row(db, 10, 102, 0, "7891000100103", 2);
        row(db, 10, 101, 0, "7891000200209", 1);
        // Only a check-counting consult with IDCHECKCOUNTING 20 reaches this row; the next row,
        // all zeros, is the scope with neither area nor check.
        row(db, 0, 0, 20, "7891000100103", 7);
        row(db, 0, 0, 0, "7891000100103", 4);
        db.close();
        // Stored before any screen opens, so the activities read it at setup.
        app.getSharedPreferences("MyPrefsFile3", 0).edit().putInt("btnenter", 1).apply();
    }

    /**
     * Values go through execSQL's bind arguments, so the quantity is stored as a number and the
     * code as text.
     */
    private static void row(SQLiteDatabase db, int inv, int area, int check, String code, double qty) {
        db.execSQL("INSERT INTO coletadados (IDINVENTARIO, IDAREA, IDCONFERENCIA, CODIGO, QTD) VALUES (?,?,?,?,?)",
                new Object[]{inv, area, check, code, qty});
    }

    /** The intent SetorAreaActivity sends from its menu item "consultar". */
    private Intent fromSectorMenu() {
        // These extras match the seeded inventory 10, so the consult reached from this menu is
        // scoped to that inventory's areas.
        Intent start = new Intent(app, SetorAreaActivity.class).putExtra("IDINVENTORY", "10")
                .putExtra("nome_inventario", "Store count May").putExtra("IDOPTREADCODE", "1").putExtra("idoptpallet", "1")
                .putExtra("employeecontrol", "N").putExtra("allowdataedit", "S").putExtra("idoptlistmode", "1");
        SetorAreaActivity sectors = Robolectric.buildActivity(SetorAreaActivity.class, start).setup().get();
        // The click only records the started intent; the assertion checks it targets
        // ConsultarActivity before it is replayed into a new activity.
        shadowOf(sectors).clickMenuItem(R.id.consultar);
        Intent next = shadowOf(sectors).getNextStartedActivity();
        assertEquals(ConsultarActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * setup() drives create, start and resume, so the search views exist when this returns.
     */
    private static ConsultarActivity open(Intent intent) {
        return Robolectric.buildActivity(ConsultarActivity.class, intent).setup().get();
    }

    private static void search(ConsultarActivity consult, String code) {
        ((TextView) consult.findViewById(R.id.txtSearchCode)).setText(code);
        consult.findViewById(R.id.btnSearch).performClick();
    }

    private static int rows(ConsultarActivity consult) {
        return ((ListView) consult.findViewById(R.id.listViewSearch)).getAdapter().getCount();
    }

    private static String total(ConsultarActivity consult) {
        String text = ((TextView) consult.findViewById(R.id.total)).getText().toString();
        // The total label ends with the number, so the text after the last space is taken; with no
        // space lastIndexOf gives -1 and the whole text is returned, e.g. an empty label gives "".
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    /**
     * Counts rows of every scope straight from the table, independent of what the screen lists.
     */
    private long count(String code) {
        SQLiteDatabase db = new CollectorDatabaseHelper(app).getReadableDatabase();
        long n = DatabaseUtils.longForQuery(db, "SELECT count(*) FROM coletadados WHERE CODIGO = ?", new String[]{code});
        db.close();
        return n;
    }

    /** Taps the delete icon of the list's first row. */
    private static void tapDelete(ConsultarActivity consult) {
        ListView list = consult.findViewById(R.id.listViewSearch);
        // ListView children exist only after layout; populateItems builds them so getChildAt(0) is
        // not null.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.img_plus).performClick();
    }

    @Test
    public void typedCodeIsListedWithItsTotalAndOneRowIsDeleted() {
        ConsultarActivity consult = open(fromSectorMenu());
        search(consult, "7891000100103");
        // Scoped to inventory 10, the code has two rows, in areas 101 and 102, totalling 3 + 2 =
        // 5; the check-counting and unscoped rows are excluded.
        assertEquals(2, rows(consult));
        assertEquals("5", total(consult));

        tapDelete(consult);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The code's four rows drop to three, and the remaining total of 3 shows that the first
        // listed row was area 102's (qty 2).
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts its button's click
        assertEquals(3, count("7891000100103"));
        assertEquals(1, rows(consult));
        assertEquals("3", total(consult));

        // The context menu's delete is asserted right after the call, with no dialog answered
        // here, and it removes the last listed row.
        ColetaActivityTest.contextItem(((ListView) consult.findViewById(R.id.listViewSearch)).getChildAt(0), R.id.action_Delete);
        assertEquals(2, count("7891000100103"));
        assertEquals(0, rows(consult));
    }

    @Test
    public void scannedCodeIsSearchedAndTheScannerResumes() throws Exception {
        // The granted permission and one registered camera let the scanner view open a camera
        // under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ConsultarActivity consult = open(fromSectorMenu());
        consult.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[0]); // an interrupted request
        consult.findViewById(R.id.btnQRCode).performClick();
        assertEquals(View.VISIBLE, consult.barcodeView.getVisibility());
        // The media player reports 150 ms for any source, so the beep played on a scan can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0)); // the beep's sound
        // The callback is invoked directly with a decoded CODE_39 result; that code exists only in
        // area 101 with qty 1, so one row and a total of 1 are expected.
        consult.scanCallback.barcodeResult(scan("7891000200209", BarcodeFormat.CODE_39));
        assertEquals(1, rows(consult));
        assertEquals("1", total(consult));
        assertNull(consult.barcodeView.getBarcodeView().getCameraInstance()); // paused by the scan
        // Advancing the main looper by 600 ms runs the delayed resume, after which the camera
        // instance is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(consult.barcodeView.getBarcodeView().getCameraInstance());
    }

    /** The rows listed follow the scope of the intent: area, check counting, or neither. */
    @Test
    public void searchScopesFollowTheCallerAndCharsToRemoveAreStripped() {
        // With charsremove set to "-.+", the typed "789-1000.1001+03" is searched as
        // 7891000100103.
        app.getSharedPreferences("MyPrefsFile3", 0).edit().putString("charsremove", "-.+").apply();
        // ColetaActivity's consult of its area (IDINVENTORY, IDAREA, nome_area, idoptpallet).
        ConsultarActivity area = open(new Intent(app, ConsultarActivity.class).putExtra("IDINVENTORY", "10")
                .putExtra("IDAREA", "102").putExtra("nome_area", "Aisle 2").putExtra("idoptpallet", "1"));
        // With IDAREA 102 only that area's row, qty 2, matches.
        search(area, "789-1000.1001+03");
        assertEquals(1, rows(area));
        assertEquals("2", total(area));
        // ColetaActivity's consult of a check counting: inventory "0".
        ConsultarActivity check = open(new Intent(app, ConsultarActivity.class).putExtra("IDINVENTORY", "0")
                .putExtra("IDAREA", "0").putExtra("nome_area", "-").putExtra("IDCHECKCOUNTING", "20").putExtra("idoptpallet", "1"));
        // Inventory "0" with IDCHECKCOUNTING 20 selects only the check-counting row, qty 7.
        search(check, "7891000100103");
        assertEquals("7", total(check));
        ConsultarActivity none = open(new Intent(app, ConsultarActivity.class).putExtra("IDINVENTORY", "0")
                .putExtra("IDAREA", "0").putExtra("nome_area", "-").putExtra("IDCHECKCOUNTING", "0").putExtra("idoptpallet", "1"));
        // Check 0 with area 0 selects the row that has neither, qty 4.
        search(none, "7891000100103");
        assertEquals("4", total(none));
        // A code with no rows empties the list and clears the total label entirely, not just its
        // number.
        search(none, "0000");
        assertEquals(0, rows(none));
        assertEquals("", ((TextView) none.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void deletionIsRefusedWhenDisabledOrTheAreaIsFinishedAndSent() {
        SQLiteDatabase db = new CollectorDatabaseHelper(app).getWritableDatabase();
        // Area 102 is marked both finished and transmitted before the screen opens.
        db.execSQL("INSERT INTO areafinalizado (IDAREA, FINALIZADO, TRASMITIDO) VALUES (102, 'S', 'S')");
        db.close();
        ConsultarActivity consult = open(fromSectorMenu());
        search(consult, "7891000100103");
        // Newest first: the first row is the one of area 102, finished and transmitted.
        tapDelete(consult);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts its button's click
        // The confirmed delete is refused with a toast naming the area, and all four rows of the
        // code remain.
        assertEquals("Área 2 já finalizada e trasmitida não pode ser modificada!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, count("7891000100103"));

        // DELETION_DISABLED is set before a new screen opens; ShadowDialog.reset clears the
        // earlier dialog, so the null afterwards proves the delete icon showed none.
        app.getSharedPreferences("MyPrefsFile3", 0).edit().putBoolean("DELETION_DISABLED", true).apply();
        ShadowDialog.reset();
        ConsultarActivity locked = open(fromSectorMenu());
        search(locked, "7891000100103");
        tapDelete(locked);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, count("7891000100103"));
    }

    /** The camera stand-in: a code drawn by ZXing's writer and read back by its reader. */
    static BarcodeResult scan(String text, BarcodeFormat format) throws Exception {
        // Dark modules become opaque black and the rest opaque white, laid out row by row at index
        // y * width + x; with a width of 400, pixel (3, 2) lands at 803.
        BitMatrix m = new MultiFormatWriter().encode(text, format, 400, 120);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels);
        // HybridBinarizer thresholds the pixels and MultiFormatReader decodes them, so the result
        // carries the text and format; no camera frame is attached.
        return new BarcodeResult(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))), null);
    }
}
