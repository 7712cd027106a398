/*
 * Starts a stub stock server for each test and opens BaixarDescricoesActivity from the intent
 * another screen starts. It taps download and waits on the server's request log and the activity's
 * static counters. Each test then checks the page sequence requested, the rows written to SQLite
 * and the count label. Each test must call startServer first, and stopServer shuts the server down
 * afterwards.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.collector.CollectorDatabaseHelper;
import stubs.server.StockServer;

@RunWith(RobolectricTestRunner.class)
public class BaixarDescricoesActivityTest {
    private StockServer server;

    /** As ServerFixture.start, with the seed's descriptions served in pages of two. */
    private void startServer() throws Exception {
        // With pages of two, the four inventory descriptions come back in two requests, which the
        // tests assert.
        server = ServerFixture.start(ServerFixture.seed().put("pagesize", 2));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Finds the view by its visible text rather than by id and keeps the first Button. A text
     * label with the same words is skipped, and an AssertionError is raised if no button has that
     * text.
     */
    private static View button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof android.widget.Button) return v;
        throw new AssertionError("no button " + activity.getString(text));
    }

    /**
     * Opens and closes a fresh read handle on each call. The table and where texts are spliced
     * into the query as given.
     */
    private static long rows(String table, String where) {
        SQLiteDatabase db = new CollectorDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT count(*) FROM " + table + " WHERE " + where, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        db.close();
        return n;
    }

    /** Opens the screen from the intent, taps download and waits for the server's last page. */
    private BaixarDescricoesActivity download(Intent intent, int requests) throws Exception {
        BaixarDescricoesActivity screen = open(intent);
        // Waits until the server has seen exactly the expected number of description requests and
        // the activity's local count is positive and equal to pendingCount.
        ServerFixture.await(() -> server.received("descriptions").size() == requests && BaixarDescricoesActivity.localCount > 0
                && BaixarDescricoesActivity.localCount == BaixarDescricoesActivity.pendingCount);
        return screen;
    }

    private BaixarDescricoesActivity open(Intent intent) {
        // Checks the intent the previous screen started, so that a wrong target fails here with a
        // clear message.
        assertEquals(BaixarDescricoesActivity.class.getName(), intent.getComponent().getClassName());
        BaixarDescricoesActivity screen = Robolectric.buildActivity(BaixarDescricoesActivity.class, intent).setup().get();
        // Only taps the button. The download runs asynchronously, so callers must wait for its
        // result themselves.
        button(screen, R.string.bt_baixar).performClick();
        return screen;
    }

    private List<String> sequences() throws Exception {
        List<String> out = new ArrayList<>();
        // Each request is recorded as its type followed by its maxsequence, for example
        // "INVENTORY2" for the page after the first two items.
        for (JSONObject r : server.received("descriptions")) out.add(r.getString("type") + r.getString("maxsequence"));
        return out;
    }

    @Test
    public void downloadsAnInventorysDescriptionsPageByPageToTheTotal() throws Exception {
        startServer();
        // The area screen is opened with the intent that InventariosActivityTest.openStoreCount
        // builds.
        SetorAreaActivity areas = Robolectric.buildActivity(SetorAreaActivity.class, InventariosActivityTest.openStoreCount()).setup().get();
        shadowOf(areas).clickMenuItem(R.id.baixar_tuduto);
        BaixarDescricoesActivity screen = download(shadowOf(areas).getNextStartedActivity(), 2);

        // Two pages of two items: the first starts at sequence 0 and the second at 2.
        assertEquals("[INVENTORY0, INVENTORY2]", sequences().toString());
        assertEquals(4, rows("itensinventario", "IDINVENTARIO = 10"));
        assertEquals(String.format(screen.getString(R.string.tctl_localitems), "4"),
                ((TextView) screen.findViewById(R.id.labelCount)).getText().toString());
        // The inventory row's QTYITEMS is expected to be set to the downloaded total of 4.
        assertEquals(1, rows("inventario", "IDINVENTARIO = 10 AND QTYITEMS = 4"));

        // a second download starts again from the first page
        button(screen, R.string.bt_baixar).performClick();
        // The request log grows to four while the row count stays at 4, so downloading again does
        // not duplicate items.
        ServerFixture.await(() -> server.received("descriptions").size() == 4 && BaixarDescricoesActivity.localCount == 4);
        assertEquals("[INVENTORY0, INVENTORY2, INVENTORY0, INVENTORY2]", sequences().toString());
        assertEquals(4, rows("itensinventario", "IDINVENTARIO = 10"));
    }

    @Test
    public void aCheckFromAnInventoryGetsTheInventorysDescriptions() throws Exception {
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        button(main, R.string.bt_revisao).performClick();
        ChecksActivity checks = Robolectric.buildActivity(ChecksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        checks.findViewById(R.id.fab).performClick();
        // Waits until the downloaded checks fill the list with two entries.
        ServerFixture.await(() -> checks.adapter.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            TextView text = checks.adapter.getView(i, null, null).findViewById(2131231157);
            // Taps only the row whose text starts with "Shelf check", which opens the by-list
            // screen.
            if (text.getText().toString().startsWith("Shelf check")) text.performClick();
        }
        NewTypeChecksActivity byList = Robolectric.buildActivity(NewTypeChecksActivity.class,
                shadowOf(checks).getNextStartedActivity()).setup().get();
        shadowOf(byList).clickMenuItem(R.id.bar_descargalista_baixar);
        // Uses open rather than download, because this flow is finished when items appear in the
        // check table, not when the counters match.
        open(shadowOf(byList).getNextStartedActivity());
        // the source inventory's descriptions come first, then they are copied into the check
        ServerFixture.await(() -> rows("itensconferencia", "IDCONFERENCIA = 21") == 4);

        assertEquals("[INVENTORY0, INVENTORY2]", sequences().toString());
        assertEquals(4, rows("itensinventario", "IDINVENTARIO = 10"));
        assertEquals(1, rows("conferencia", "IDCONFERENCIA = 21 AND QTYITEMS = 4")); // no "items not downloaded" any more
    }

    @Test
    public void aSingleCollectionGetsTheCatalogue() throws Exception {
        startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        button(main, R.string.bt_coleta_avulsa).performClick();
        ColetaActivity counting = Robolectric.buildActivity(ColetaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(counting).clickMenuItem(R.id.menuittem_downloaddescriptions);
        // A single request is expected, so the catalogue fits on one page, which the sequence
        // "SINGLE0" confirms.
        download(shadowOf(counting).getNextStartedActivity(), 1);

        assertEquals("[SINGLE0]", sequences().toString());
        assertEquals(2, rows("itens", "1 = 1"));
    }
}
