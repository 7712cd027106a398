/*
 * Robolectric tests of SubColetaActivity, the sub-item screen the counting screen opens for an
 * item whose REQDATA asks for sub-items. Before each test, seed stores inventory 10, sector 1,
 * area 101 and an olive oil item with REQDATA 2. It also sets values in the "MyPrefsFile3"
 * preferences, to which some tests add more before opening the screen. countInColeta counts the
 * item with a quantity and returns the intent that ColetaActivity starts, and open builds the sub
 * screen from it. Tests then type or scan texts, and saved() reads back the coletadados rows that
 * the saves wrote.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.collector.CollectorDatabaseHelper;

import com.google.zxing.BarcodeFormat;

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

import java.util.ArrayList;
import java.util.List;

/** J27: the sub-items (serials, lots...) of a counted item that asks for them (REQDATA), on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubColetaActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture(); // the counting screen pings the server on its first entry
    /**
     * This is the code of the seeded item, both typed on the counting screen and used by saved()
     * to filter rows.
     */
    private static final String OIL = "7891000400401";
    private Application app;

    @Before
    public void seed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new CollectorDatabaseHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO inventario (IDINVENTARIO, DESCRICAO, OPC_LERBASE, IDOPTPALLET) VALUES (10, 'Store count May', '1', 1)");
        db.execSQL("INSERT INTO setor (IDSETOR, IDINVENTARIO, NOMESETOR) VALUES (1, 10, 'Sales floor')");
        db.execSQL("INSERT INTO area (IDAREA, IDSETOR, AREANAME, RANGEAREA) VALUES (101, 1, 'Aisle 1', 1)");
        // REQDATA 2 means one row per save. The second test switches it to 1 to check the one-save
        // case.
        db.execSQL("INSERT INTO itensinventario (CODIGO, IDINVENTARIO, DESCRICAO, INFO2, REQDATA) VALUES (?, 10, 'Olive oil 500ml', 'Glass', 2)", new Object[]{OIL});
        db.close();
        // Later tests add info_extra and charsremove to this same preferences file before opening
        // the screen.
        app.getSharedPreferences("MyPrefsFile3", 0).edit().putInt("btnenter", 1).apply();
    }

    /** Counts the item in area 101 of the counting screen and returns the intent it sends. */
    private Intent countInColeta(String qty) {
        // IDAREA 101 and IDSECTOR 1 match the seeded area, which saved() filters on. The last test
        // overrides idoptlistmode on the returned intent.
        Intent start = new Intent(app, ColetaActivity.class).putExtra("IDINVENTORY", "10").putExtra("IDCHECKCOUNTING", "0")
                .putExtra("IDOPTREADCODE", "1").putExtra("idoptpallet", "1").putExtra("employeecontrol", "N")
                .putExtra("nome_area", "Aisle 1").putExtra("nome_inventario", "Store count May").putExtra("IDAREA", "101")
                .putExtra("IDSECTOR", "1").putExtra("allowdataedit", "S").putExtra("idoptlistmode", "1")
                .putExtra("SOURCEINVENTORY", "0").putExtra("trasmitidofinalizado", "N");
        ColetaActivity coleta = Robolectric.buildActivity(ColetaActivity.class, start).setup().get();
        // This quantity is the count the sub screen's saves must reach before it closes.
        coleta.quantityEdit.setText(qty);
        ((TextView) coleta.findViewById(R.id.txtlerbase)).setText(OIL);
        coleta.findViewById(R.id.btnenter).performClick();
        Intent next = shadowOf(coleta).getNextStartedActivity();
        // Entering an item with REQDATA must open the sub screen; otherwise this assertion fails.
        assertEquals(SubColetaActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static SubColetaActivity open(Intent intent) {
        return Robolectric.buildActivity(SubColetaActivity.class, intent).setup().get();
    }

    /**
     * A typed sub-item is saved by submitting it with btnSearch.
     */
    private static void type(SubColetaActivity sub, String text) {
        ((TextView) sub.findViewById(R.id.txtSearchCode)).setText(text);
        sub.findViewById(R.id.btnSearch).performClick();
    }

    /**
     * This counts the adapter's rows, whether or not the list has laid them out as views.
     */
    private static int listed(SubColetaActivity sub) {
        return ((ListView) sub.findViewById(R.id.listViewSearch)).getAdapter().getCount();
    }

    /** INFOEXTRA and QTD of the item's rows, oldest first. */
    private List<String> saved() {
        SQLiteDatabase db = new CollectorDatabaseHelper(app).getReadableDatabase();
        // ORDER BY ID gives oldest first. Only rows of this item in inventory 10, area 101 are
        // read.
        Cursor c = db.rawQuery("SELECT INFOEXTRA, QTD FROM coletadados WHERE CODIGO = ? AND IDINVENTARIO = 10 AND IDAREA = 101 ORDER BY ID",
                new String[]{OIL});
        // Each row becomes "text=qty", with qty read as a double, for example "LOT-1=1.0".
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0) + "=" + c.getDouble(1));
        c.close();
        db.close();
        return rows;
    }

    @Test
    public void typedAndScannedSubItemsAreSavedListedAndOneIsDeleted() throws Exception {
        // With a quantity of 3, the two saves here leave the screen open.
        SubColetaActivity sub = open(countInColeta("3"));
        assertEquals("Olive oil 500ml", ((TextView) sub.findViewById(R.id.txt_desc)).getText().toString());
        type(sub, "LOT-1");
        // The camera permission is granted before the QR button is tapped, which starts scanning.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        sub.findViewById(R.id.btnQRCode).performClick();
        // This has to be set before the scan result arrives, since handling a scan plays the beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0)); // the beep's sound
        // The decoded result is fed straight to the screen's callback, with a scan built by
        // ConsultarActivityTest.scan.
        sub.decodeCallback.barcodeResult(ConsultarActivityTest.scan("LOT-2", BarcodeFormat.QR_CODE));
        assertEquals(2, listed(sub));
        assertEquals(List.of("LOT-1=1.0", "LOT-2=1.0"), saved());

        ListView list = sub.findViewById(R.id.listViewSearch);
        // populateItems lays out the rows, so getChildAt can return them.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.img_plus).performClick(); // newest first: LOT-2
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts its button's click
        // Confirming the dialog deleted LOT-2 from both the list and the database.
        assertEquals(1, listed(sub));
        assertEquals(List.of("LOT-1=1.0"), saved());
        // The remaining row is deleted through its context menu, and the screen stays open
        // afterwards.
        ColetaActivityTest.contextItem(list.getChildAt(0), R.id.action_Delete);
        assertEquals(0, listed(sub));
        assertEquals(List.of(), saved());
        assertFalse(sub.isFinishing());
    }

    /** REQDATA 2: one row per save, the screen closes when the saves reach the quantity; a deleted
     *  save does not count. REQDATA 1: one save of the whole quantity closes it. */
    @Test
    public void theScreenClosesWhenTheItemsQuantityIsReached() {
        // Trace with a quantity of 2: S1 is saved and then deleted; S2 brings the count to 1 and
        // S3 to 2, which closes the screen. Had the deleted S1 still counted, S2 would have closed
        // it.
        SubColetaActivity sub = open(countInColeta("2"));
        type(sub, "S1");
        assertFalse(sub.isFinishing());
        ListView list = sub.findViewById(R.id.listViewSearch);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.img_plus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog posts its button's click
        type(sub, "S2");
        assertFalse(sub.isFinishing());
        type(sub, "S3");
        assertTrue(sub.isFinishing());
        assertEquals(List.of("S2=1.0", "S3=1.0"), saved());

        SQLiteDatabase db = new CollectorDatabaseHelper(app).getWritableDatabase();
        db.execSQL("UPDATE itensinventario SET REQDATA = 1");
        // Clearing the earlier rows makes saved() show only the new save.
        db.execSQL("DELETE FROM coletadados");
        db.close();
        // With REQDATA 1, the single save L9 takes the whole quantity of 6 and closes the screen.
        SubColetaActivity once = open(countInColeta("6"));
        type(once, "L9");
        assertTrue(once.isFinishing());
        assertEquals(List.of("L9=6.0"), saved());
    }

    /** With the extra-info date option the input takes a date, its day capped at its own month's
     *  last one, also when typed on the 31st of a month. */
    @Test
    public void aTypedDateIsCappedToItsOwnMonth() {
        // info_extra 1 turns the input into a date field.
        app.getSharedPreferences("MyPrefsFile3", 0).edit().putInt("info_extra", 1).apply();
        SubColetaActivity sub = open(countInColeta("3"));
        // The screen's calendar holds the 31st of January. The typed 30/02/2024 becomes
        // 29/02/2024, the last day of February in the leap year 2024, and is read right after
        // setText.
        sub.calendar.set(2024, java.util.Calendar.JANUARY, 31);
        ((TextView) sub.findViewById(R.id.txtSearchCode)).setText("30022024");
        assertEquals("29/02/2024", ((TextView) sub.findViewById(R.id.txtSearchCode)).getText().toString());
    }

    /** The counting screen's extra info prefixes the text; list mode 2 adds to the row of the same
     *  text instead of saving another. */
    @Test
    public void extraInfoPrefixesAndListMode2AddsToTheSameRow() {
        // With "+" set for removal, "S'+1" is stored as S1, like the second entry, so the
        // apostrophe is dropped as well.
        app.getSharedPreferences("MyPrefsFile3", 0).edit().putString("charsremove", "+").apply();
        // A quantity of 5 keeps the screen open after both saves. In list mode 2, the second S1
        // adds 1 to the existing "BOX7 S1" row, giving 2.0.
        Intent intent = countInColeta("5").putExtra("infoextra", "BOX7").putExtra("idoptlistmode", "2");
        SubColetaActivity sub = open(intent);
        type(sub, "S'+1");
        type(sub, "S1");
        assertEquals(1, listed(sub));
        assertEquals(List.of("BOX7 S1=2.0"), saved());
    }
}
