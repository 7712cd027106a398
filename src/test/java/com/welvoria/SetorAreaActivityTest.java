/*
 * Drives SetorAreaActivity, an inventory's list of sectors and areas, opened with the intent that
 * InventariosActivityTest.openStoreCount() builds, against the stub server. Before each test, a
 * tap on the new-area button downloads the inventory's sectors and areas, which fill the list with
 * five entries: sector names, each followed by its area ranges. Tests write the collector database
 * directly, send areas through a row's icon and confirmation, and read both the server's received
 * requests and the activity's static adapter, listView and flag lists. Because those fields are
 * static, they hold whatever the latest SetorAreaActivity instance put there.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.collector.CollectorDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SetorAreaActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture();
    /**
     * Kept so a test can pause and resume the same screen, which makes the list read the database
     * again.
     */
    private ActivityController<SetorAreaActivity> controller;
    private SetorAreaActivity screen;

    @Before
    public void openInventory() throws Exception {
        controller = Robolectric.buildActivity(SetorAreaActivity.class, InventariosActivityTest.openStoreCount()).setup();
        screen = controller.get();
        ScreenViews.tap(screen.findViewById(R.id.fab_nova_area)); // while "items not downloaded" shows beside it
        // Five entries: two sectors and three areas, as the first test spells out.
        ServerFixture.await(() -> SetorAreaActivity.adapter.getCount() == 5);
    }

    /**
     * Runs one statement on a fresh connection and closes it again.
     */
    private void sql(String statement) {
        SQLiteDatabase db = new CollectorDatabaseHelper(screen).getWritableDatabase();
        db.execSQL(statement);
        db.close();
    }

    /**
     * Joins the first column of each row with commas; three ids give "1,2,3" and no rows give "".
     */
    private String query(String select) {
        SQLiteDatabase db = new CollectorDatabaseHelper(screen).getReadableDatabase();
        Cursor c = db.rawQuery(select, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) out.append(out.length() == 0 ? "" : ",").append(c.getString(0));
        c.close();
        db.close();
        return out.toString();
    }

    /** The row of the area with this range, as the list shows it. */
    private View row(String range) {
        // Sector names and area ranges share adapter.items, and indexOf returns the first match
        // for the range string.
        int position = SetorAreaActivity.adapter.items.indexOf(range);
        return SetorAreaActivity.adapter.getView(position, null, SetorAreaActivity.listView);
    }

    private void count(String area, String code, int qty) {
        // Inserts one count for inventory 10 into the area with this id. The values are pasted
        // into the SQL text, so area must be numeric and code must hold no quote.
        sql("INSERT INTO coletadados (IDINVENTARIO, IDAREA, CODIGO, QTD) VALUES (10, " + area + ", '" + code + "', " + qty + ")");
    }

    /** The area icon, then yes in the confirmation. */
    private void sendArea(String range) {
        row(range).findViewById(2131231044).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void downloadsSearchesAndOpensAnAreaToCount() {
        // Sectors come first, each followed by its area ranges.
        assertEquals("[Sales floor, 1, 2, Stockroom, 3]", SetorAreaActivity.adapter.items.toString());
        assertEquals(1, server.get().received("inventory").size());

        SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.SEARCH).getActionView();
        // Searching "Shelf" leaves only Stockroom and its range 3, so the filter matches on more
        // than the shown text. An empty query brings all five entries back.
        search.setQuery("Shelf", true);
        assertEquals("[Stockroom, 3]", SetorAreaActivity.adapter.items.toString());
        search.setQuery("", false);
        assertEquals(5, SetorAreaActivity.adapter.getCount());

        ListView list = SetorAreaActivity.listView;
        int position = SetorAreaActivity.adapter.items.indexOf("2");
        // Clicking range "2" starts ColetaActivity with inventory 10, area id 102, the area's name
        // and the not-transmitted "N" flag, all as strings.
        list.performItemClick(row("2"), position, position);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ColetaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("IDINVENTORY"));
        assertEquals("102", next.getStringExtra("IDAREA"));
        assertEquals("Aisle 2", next.getStringExtra("nome_area"));
        assertEquals("N", next.getStringExtra("trasmitidofinalizado"));
    }

    @Test
    public void theDownloadReplacesTheInventorysSectorsAreasAndTheirState() throws Exception {
        // Sets up an old sector 9 with area 909 for inventory 10 and a sector 3 for inventory 11,
        // then marks area 101 finished and transmitted.
        sql("INSERT INTO setor (IDSETOR, IDINVENTARIO, NOMESETOR) VALUES (9, 10, 'Old sector')");
        sql("INSERT INTO area (IDAREA, IDSETOR, AREANAME, RANGEAREA) VALUES (909, 9, 'Old area', 9)");
        sql("INSERT INTO setor (IDSETOR, IDINVENTARIO, NOMESETOR) VALUES (3, 11, 'Warehouse')");
        sql("UPDATE areafinalizado SET FINALIZADO = 'S', TRASMITIDO = 'S' WHERE IDAREA = 101");
        controller.pause().resume();
        // Read from the database on resume, the list shows 7 entries, including the old sector and
        // its area.
        assertEquals(7, SetorAreaActivity.adapter.getCount());
        screen.findViewById(R.id.fab_nova_area).performClick();
        ServerFixture.await(() -> SetorAreaActivity.adapter.getCount() == 5);

        // Sectors 1 and 2 come from the server, and sector 3 of inventory 11 is kept. Old sector 9
        // and area 909 are gone.
        assertEquals("1,2,3", query("SELECT IDSETOR FROM setor ORDER BY IDSETOR"));
        assertEquals("101,102,201", query("SELECT IDAREA FROM area ORDER BY IDAREA"));
        // the server has no completed area: area 101 is open again
        assertEquals("NN", query("SELECT FINALIZADO || TRASMITIDO FROM areafinalizado WHERE IDAREA = 101"));
    }

    @Test
    public void sendsOneFinishedAreaAndOnlyOnce() throws Exception {
        // Two counts in area 101, which is listed as range "1".
        count("101", "7891000100103", 3);
        count("101", "7891000200209", 5);
        sendArea("1");
        // transmittedFlags is indexed by list position, so index 1 is range "1", the first area
        // under Sales floor.
        ServerFixture.await(() -> server.get().collections().size() == 1 && "S".equals(SetorAreaActivity.transmittedFlags.get(1)));

        // The single collection names area 101, is marked completed and carries both counted rows.
        JSONObject sent = server.get().collections().get(0);
        assertEquals("101", sent.getString("idarea"));
        assertTrue(sent.getBoolean("completed"));
        assertEquals(2, sent.getJSONArray("rows").length());
        // Locally, the area is now finished and transmitted, so the concatenated flags read "SS".
        assertEquals("SS", query("SELECT FINALIZADO || TRASMITIDO FROM areafinalizado WHERE IDAREA = 101"));

        // A second press on the icon only shows the already-transmitted toast, and the server
        // still has just one sendcollection.
        row("1").findViewById(2131231044).performClick();
        assertEquals(screen.getString(R.string.area_setor_ja_transmitido), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.get().received("sendcollection").size());
    }

    @Test
    public void aRefusedSendKeepsTheAreaFinishedButNotTransmitted() throws Exception {
        count("102", "7891000100103", 1);
        // Switching to a device id the server does not know makes it refuse the send.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "unknown-device");
        sendArea("2");
        ServerFixture.await(() -> "Device unknown-device is not attached to an account".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, server.get().collections().size());
        // The area stays finished "S" but not transmitted "N", and the static flag lists at
        // position 2 agree.
        assertEquals("SN", query("SELECT FINALIZADO || TRASMITIDO FROM areafinalizado WHERE IDAREA = 102"));
        assertEquals("S", SetorAreaActivity.finishedFlags.get(2));
        assertEquals("N", SetorAreaActivity.transmittedFlags.get(2));
    }

    @Test
    public void anEmptyAreaIsSentOnlyWhereTheEmployeeMay() throws Exception {
        // Area 3 has no counts; it is sent with emptyarea "1" and an empty rows array.
        sendArea("3"); // no employee control: allowed
        ServerFixture.await(() -> server.get().collections().size() == 1);
        assertEquals("1", server.get().received("sendcollection").get(0).getString("emptyarea"));
        assertEquals(0, server.get().collections().get(0).getJSONArray("rows").length());

        // Logging in as employee 200 opens a new SetorAreaActivity, whose download lists one
        // sector with a single area "1".
        InventariosActivity list = InventariosActivityTest.logIn("200"); // Bruno may not
        ServerFixture.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        screen = Robolectric.buildActivity(SetorAreaActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.fab_nova_area).performClick();
        ServerFixture.await(() -> "[Warehouse, 1]".equals(SetorAreaActivity.adapter.items.toString()));
        row("1").findViewById(2131231044).performClick();
        // For this employee the send is refused with the disabled-empty-area dialog, and no
        // further sendcollection reaches the server.
        assertEquals(screen.getString(R.string.desabilitado_area_vazia_titulo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.get().received("sendcollection").size());
    }

    @Test
    public void sendsAllFinishedAreas() throws Exception {
        count("101", "7891000100103", 2);
        count("201", "7891000300305", 4);
        // the counting screen finished both areas without sending them; back on this screen:
        sql("UPDATE areafinalizado SET FINALIZADO = 'S' WHERE IDAREA IN (101, 201)");
        // Resuming reads the finished flags written above.
        controller.pause().resume();

        // The transmit-finished menu sends both finished areas in id order, 101 then 201. Each
        // becomes "SS", while unfinished 102 stays "NN".
        shadowOf(screen).clickMenuItem(R.id.transmitir_finalizadas);
        ServerFixture.await(() -> server.get().collections().size() == 2 && "SS,NN,SS".equals(
                query("SELECT FINALIZADO || TRASMITIDO FROM areafinalizado ORDER BY IDAREA")));
        assertEquals("101", server.get().collections().get(0).getString("idarea"));
        assertEquals("201", server.get().collections().get(1).getString("idarea"));
        // Flags follow list positions: the sectors and the unsent area 102 are "N", and the areas
        // at positions 1 and 4 are "S".
        assertEquals("[N, S, N, N, S]", SetorAreaActivity.transmittedFlags.toString());
    }

    @Test
    public void reopensATransmittedArea() throws Exception {
        count("101", "7891000100103", 3);
        sendArea("1");
        ServerFixture.await(() -> "S".equals(SetorAreaActivity.transmittedFlags.get(1)));

        ListView list = SetorAreaActivity.listView;
        // A long click followed by the reopen context item asks the server to reopen area 101.
        list.getOnItemLongClickListener().onItemLongClick(list, row("1"), 1, 1);
        screen.onContextItemSelected(new RoboMenuItem(R.id.reopen_area));
        ServerFixture.await(() -> "N".equals(SetorAreaActivity.transmittedFlags.get(1)));

        assertEquals("101", server.get().received("reopenarea").get(0).getString("idarea"));
        assertEquals("Area 1 reopened", ShadowToast.getTextOfLatestToast());
        // Reopening deletes the area's areafinalizado row, so the query returns the empty string.
        assertEquals("", query("SELECT IDAREA FROM areafinalizado WHERE IDAREA = 101"));
    }

    @Test
    public void theReportsOpenTheFilesTheServerMade() throws Exception {
        count("101", "7891000100103", 3);
        sendArea("1");
        ServerFixture.await(() -> server.get().collections().size() == 1 && "S".equals(SetorAreaActivity.transmittedFlags.get(1)));

        // The server writes the divergence report and the screen opens its URL with ACTION_VIEW.
        // In the expected line, counted 3 against 24 gives the difference -21.
        shadowOf(screen).clickMenuItem(R.id.divergence_report);
        ServerFixture.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String report = server.get().report(view.getData().toString());
        assertTrue(report, report.contains("\n7891000100103;Coffee 500g;24;3;-21\n"));
        // The divergence request asks for idarea "0".
        assertEquals("0", server.get().received("divergence").get(0).getString("idarea"));

        shadowOf(screen).clickMenuItem(R.id.traceability);
        ServerFixture.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        report = server.get().report(view.getData().toString());
        // The traceability line lists sector, range, area name, code and the counted 3.
        assertTrue(report, report.contains(";Sales floor;1;Aisle 1;7891000100103;3;"));
    }
}
