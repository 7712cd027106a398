/*
 * Drives NewTypeChecksActivity, opened with the intent that ChecksActivityTest builds for "List
 * check" after the checks are downloaded from the stub server. start() begins a fresh server and
 * screen for each test, and stop() ends the server. Items are downloaded with the floating button.
 * The report dialog must be confirmed and the screen paused and resumed before the list shows
 * them. Counts are written to coletadados under check 23, which the asserts read back through the
 * shared count() query.
 */
package com.welvoria;

import static com.welvoria.ChecksActivityTest.count;
import static com.welvoria.ChecksActivityTest.latestDialog;
import static com.welvoria.ChecksActivityTest.press;
import static com.welvoria.ChecksActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.collector.CollectorDatabaseHelper;
import stubs.server.StockServer;

/** J25: a check by list: download its items, count an item from its row, clear the counts, its menu. */
@RunWith(RobolectricTestRunner.class)
public class NewTypeChecksActivityTest {
    /**
     * This server is started by hand rather than by the ServerFixture rule, so stop() is what
     * shuts it down.
     */
    private StockServer server;
    /**
     * Keeping the controller lets a test pause and resume the same activity so that its list is
     * read again.
     */
    private ActivityController<NewTypeChecksActivity> controller;
    private NewTypeChecksActivity screen;

    @Before
    public void start() throws Exception {
        // downloadChecks() runs before open(), so the check named "List check" exists when the
        // screen opens.
        server = ChecksActivityTest.startServer();
        Intent byList = ChecksActivityTest.open(ChecksActivityTest.downloadChecks(), "List check");
        controller = Robolectric.buildActivity(NewTypeChecksActivity.class, byList).setup();
        screen = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Downloads the items with the screen's button, closes the report and comes back to the list. */
    private void downloadItems() throws Exception {
        screen.findViewById(R.id.fab).performClick();
        // The wait ends when the latest dialog is showing and is not a ProgressDialog, which is
        // the report shown once the download is over.
        ServerFixture.await(() -> !(latestDialog() instanceof ProgressDialog) && latestDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        controller.pause().resume(); // the list is read again when the screen comes back
    }

    /**
     * Finds a view inside the row view the list adapter returns for that position.
     */
    private TextView cell(int position, int id) {
        return row(screen.listView, position).findViewById(id);
    }

    /** Taps the row's code and saves the quantity typed into the dialog that opens. */
    private void countRow(int position, String quantity) {
        cell(position, 2131231387).performClick();
        ((EditText) latestDialog().findViewById(2131230971)).setText(quantity);
        // The positive button saves the typed quantity for the row's item.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void itemsAreDownloadedCountedFromTheirRowAndCleared() throws Exception {
        assertEquals("List check", screen.getSupportActionBar().getTitle().toString());
        // Before any download, the check's list has no rows.
        assertEquals(0, screen.listView.getAdapter().getCount());
        downloadItems();
        assertEquals(1, server.received("descriptions").size());
        // One descriptions request fills two rows. Row 0 shows "Tea", and its quantity cell shows
        // 5 while nothing has been counted.
        assertEquals(2, screen.listView.getAdapter().getCount());
        assertEquals("Tea", cell(0, 2131231405).getText().toString());
        assertEquals("5", cell(0, 2131231406).getText().toString());

        countRow(0, "4");
        // After counting 4, the same cell shows 4. A single coletadados row holds code 111 with
        // quantity 4 under check 23.
        assertEquals("4", cell(0, 2131231406).getText().toString());
        assertEquals(1, count("SELECT COUNT(*) FROM coletadados WHERE IDCONFERENCIA = 23 AND CODIGO = '111' AND QTD = 4"));

        shadowOf(screen).clickMenuItem(R.id.bar_limparconferencia);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, count("SELECT COUNT(*) FROM coletadados WHERE IDCONFERENCIA = 23"));
        // Once check 23's counts are cleared, the cell falls back from 4 to the listed 5.
        assertEquals("5", cell(0, 2131231406).getText().toString());
    }

    @Test
    public void countingARowAgainReplacesItsQuantity() throws Exception {
        downloadItems();
        // Counting row 1 first as 3 and then as 9 leaves one stored row with quantity 9, not two
        // rows and not 12.
        countRow(1, "3");
        countRow(1, "9");
        assertEquals(1, count("SELECT COUNT(*) FROM coletadados WHERE IDCONFERENCIA = 23"));
        assertEquals(1, count("SELECT COUNT(*) FROM coletadados WHERE CODIGO = '222' AND QTD = 9"));
        assertEquals("9", cell(1, 2131231406).getText().toString());
    }

    @Test
    public void clearingTouchesOnlyThisChecksCountsAndCancelKeepsThem() throws Exception {
        downloadItems();
        countRow(0, "4");
        SQLiteDatabase db = new CollectorDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Adds one count under check 20 and one under inventory 10 with check 0, so the clear can
        // be shown to leave other checks' rows alone.
        db.execSQL("INSERT INTO coletadados (IDINVENTARIO, IDCONFERENCIA, CODIGO, QTD) VALUES (0, 20, '111', 1), (10, 0, '111', 1)");

        shadowOf(screen).clickMenuItem(R.id.bar_limparconferencia);
        // The negative button cancels the clear, so all three rows remain.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, count("SELECT COUNT(*) FROM coletadados"));

        shadowOf(screen).clickMenuItem(R.id.bar_limparconferencia);
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming removes only check 23's row, which leaves 2 of the 3 rows.
        assertEquals(2, count("SELECT COUNT(*) FROM coletadados"));
        assertEquals(0, count("SELECT COUNT(*) FROM coletadados WHERE IDCONFERENCIA = 23"));
    }

    @Test
    public void offlineTheDownloadSaysSoAndAsksNothingOfTheServer() {
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the download shows the no-connection toast and sends no
        // descriptions request.
        shadowOf(net).setActiveNetworkInfo(null);
        screen.findViewById(R.id.fab).performClick();
        assertEquals(screen.getString(R.string.msg_msg_sem_conexao), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("descriptions").isEmpty());
    }

    @Test
    public void theMenuAndTheMissingItemsWarningOpenTransmitDescriptionsAndConfigForThisCheck() {
        ArrayList<View> action = new ArrayList<>();
        // The action is searched by its text in the whole decor view rather than in content alone.
        screen.getWindow().getDecorView().findViewsWithText(action, screen.getString(R.string.s_download_list), View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        assertEquals(BaixarDescricoesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.trasmitir_name);
        Intent transmit = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrasmitirActivity.class.getName(), transmit.getComponent().getClassName());
        // The transmit screen gets type "3" and the check id "23" as string extras.
        assertEquals("3", transmit.getStringExtra("idtipotrasmitir"));
        assertEquals("23", transmit.getStringExtra("IDCHECKCOUNTING"));
        // Building TrasmitirActivity from the captured intent shows that it sets up with these
        // extras, as do the two screens below.
        Robolectric.buildActivity(TrasmitirActivity.class, transmit).setup();

        shadowOf(screen).clickMenuItem(R.id.bar_descargalista_baixar);
        Intent descriptions = shadowOf(screen).getNextStartedActivity();
        assertEquals("23", descriptions.getStringExtra("IDCHECKCOUNTING"));
        assertTrue(Robolectric.buildActivity(BaixarDescricoesActivity.class, descriptions).setup().get() != null);

        shadowOf(screen).clickMenuItem(R.id.bar_acctings);
        Intent config = shadowOf(screen).getNextStartedActivity();
        assertEquals("23", config.getStringExtra("IDCHECKCOUNTING"));
        Robolectric.buildActivity(ConfigActivity.class, config).setup();
    }
}
