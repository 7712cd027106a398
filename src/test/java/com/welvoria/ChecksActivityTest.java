/*
 * Tests ChecksActivity against a stub server whose seed gains two extra checks. It reaches the
 * screen through MainActivity's review button, as a user would. The static helpers open and
 * download the list, read its rows, press dialog buttons and count database rows. @Before and
 * @After give each test a fresh server. The tests cover the listing and date format, which screen
 * each check mode opens, searching, the employee-id prompt, replacing stored checks, a refused
 * download and working offline.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.collector.CollectorDatabaseHelper;
import stubs.server.StockServer;

/** J24: download, list and search checks; open one by its check mode, asking the employee id when asked. */
@RunWith(RobolectricTestRunner.class)
public class ChecksActivityTest {
    private StockServer server;

    /** The seed of stubs/ plus two checks: one under employee control, one by list with items. */
    static StockServer startServer() throws Exception {
        JSONObject seed = ServerFixture.seed();
        // Both checks are added to the first account. Together with the seed's own two they make
        // the four rows the tests expect.
        seed.getJSONArray("accounts").getJSONObject(0).getJSONArray("checks")
                .put(new JSONObject("{idcheck:'22', description:'Night check', dateinfo:'2025-05-06 20:00:00',"
                        + " checkmode:'2', employeecontrol:'S', items:[]}"))
                .put(new JSONObject("{idcheck:'23', description:'List check', dateinfo:'2025-05-07 08:00:00',"
                        + " checkmode:'2', items:[{code:'111', description:'Tea', qty:5}, {code:'222', description:'Salt', qty:7}]}"));
        return ServerFixture.start(seed);
    }

    static void device(String id) {
        // Writes the device id that requests carry. Setting "unknown-device" later makes the
        // server refuse the download.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Before
    public void start() throws Exception {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the checks screen from the main screen's review button. */
    static ChecksActivity openChecks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(android.R.id.content).findViewsWithText(found, main.getString(R.string.bt_revisao), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches the review label.
        found.get(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChecksActivity.class, next).setup().get();
    }

    /** Downloads the checks with the screen's button and waits for the list. */
    static ChecksActivity downloadChecks() throws Exception {
        ChecksActivity checks = openChecks();
        checks.findViewById(R.id.fab).performClick();
        // Four rows are the seed's two checks plus the two added here. Waiting for the progress
        // dialog to close keeps later assertions from running mid-download.
        ServerFixture.await(() -> checks.listView.getAdapter().getCount() == 4 && !checks.progressDialog.isShowing());
        return checks;
    }

    static View row(ListView list, int position) {
        // A ListView has no child views until it is measured and laid out. The exact 4000 px
        // height leaves room for every row, so the child index matches the adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    static TextView description(ChecksActivity checks, int position) {
        return row(checks.listView, position).findViewById(2131231157);
    }

    /** Taps the description of the row showing the text, and returns the screen it starts. */
    static Intent open(ChecksActivity checks, String text) {
        // Clicks the first row whose description matches. The returned intent is null when the
        // click opens a dialog instead of a screen.
        for (int i = 0; i < checks.listView.getAdapter().getCount(); i++) {
            if (description(checks, i).getText().toString().equals(text)) {
                description(checks, i).performClick();
                return shadowOf(checks).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void downloadedChecksAreListedAndOpenIntoTheScreenOfTheirMode() throws Exception {
        ChecksActivity checks = downloadChecks();
        assertEquals(1, server.received("checks").size());
        assertEquals("Receiving check", description(checks, 0).getText().toString());
        // The stored date is expected in day/month-name/year form with the time.
        assertEquals("04/May/2025 09:30:00", ((TextView) row(checks.listView, 0).findViewById(2131230954)).getText().toString());
        assertEquals(View.VISIBLE, checks.listView.getVisibility());

        Intent counting = open(checks, "Receiving check");
        assertEquals(ColetaActivity.class.getName(), counting.getComponent().getClassName());
        // A check with no source inventory opens the counting screen with inventory "0", and its
        // description becomes the area name.
        assertEquals("20", counting.getStringExtra("IDCHECKCOUNTING"));
        assertEquals("0", counting.getStringExtra("IDINVENTORY"));
        assertEquals("Receiving check", counting.getStringExtra("nome_area"));

        Intent byList = open(checks, "Shelf check from inventory 10");
        assertEquals(NewTypeChecksActivity.class.getName(), byList.getComponent().getClassName());
        assertEquals("21", byList.getStringExtra("IDCHECKCOUNTING"));
        // A check taken from an inventory passes that inventory as SOURCEINVENTORY to the by-list
        // screen.
        assertEquals("10", byList.getStringExtra("SOURCEINVENTORY"));
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog; the dialog runs its listener from the main looper. */
    static void press(int button) {
        // Idling the main looper runs the work the listener posts, before the test asserts
        // anything.
        latestDialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first and returns the first EditText it finds, or null if there
     * is none.
     */
    static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static long count(String sql) {
        SQLiteDatabase db = new CollectorDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void aSearchNarrowsTheStoredChecksAndClearingItShowsThemAll() throws Exception {
        downloadChecks();
        // No download happens on this visit, so the four rows come from the database.
        ChecksActivity checks = openChecks(); // a new visit lists the stored checks
        assertEquals(4, checks.listView.getAdapter().getCount());
        Toolbar toolbar = checks.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The lower-case query is expected to match "Shelf".
        search.setQuery("shelf", true);
        assertEquals(1, checks.listView.getAdapter().getCount());
        assertEquals("Shelf check from inventory 10", description(checks, 0).getText().toString());
        // Clearing the query without submitting is enough to bring back all four rows.
        search.setQuery("", false);
        assertEquals(4, checks.listView.getAdapter().getCount());
    }

    @Test
    public void aCheckUnderEmployeeControlAsksTheEmployeeIdBeforeCounting() throws Exception {
        ChecksActivity checks = downloadChecks();
        // A check under employee control opens a dialog, so no screen starts yet.
        assertNull(open(checks, "Night check"));
        press(AlertDialog.BUTTON_POSITIVE); // no id typed
        // Confirming with an empty id starts nothing.
        assertNull(shadowOf(checks).getNextStartedActivity());

        open(checks, "Night check");
        AlertDialog ask = latestDialog();
        // The id field is found inside the dialog's own view tree.
        field(ask.getWindow().getDecorView()).setText("100");
        press(AlertDialog.BUTTON_POSITIVE);
        Intent counting = shadowOf(checks).getNextStartedActivity();
        assertEquals(ColetaActivity.class.getName(), counting.getComponent().getClassName());
        assertEquals("22", counting.getStringExtra("IDCHECKCOUNTING"));
        // The typed id is stored in the "MyPrefsFile3" preferences under "employeeid".
        assertEquals("100", checks.getSharedPreferences("MyPrefsFile3", 0).getString("employeeid", ""));
        assertEquals(checks.getString(R.string.header_novo_colaborador_lancar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadReplacesTheStoredChecksAndDropsTheItemsOfVanishedOnes() throws Exception {
        SQLiteDatabase db = new CollectorDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Check 99 does not exist on the server. Items are stored both for 99 and for check 20,
        // which the server does supply.
        db.execSQL("INSERT INTO conferencia (IDCONFERENCIA, DESCRICAO, DATEINFO) VALUES (99, 'Old check', '2025-01-01 00:00:00')");
        db.execSQL("INSERT INTO itensconferencia (CODIGO, IDCONFERENCIA, DESCRICAO) VALUES ('1', 99, 'Gone'), ('2', 20, 'Kept')");
        downloadChecks();
        // Check 99 and its items are gone, while the item of check 20, which is still on the
        // server, is kept.
        assertEquals(0, count("SELECT COUNT(*) FROM conferencia WHERE IDCONFERENCIA = 99"));
        assertEquals(4, count("SELECT COUNT(*) FROM conferencia"));
        assertEquals(0, count("SELECT COUNT(*) FROM itensconferencia WHERE IDCONFERENCIA = 99"));
        assertEquals(1, count("SELECT COUNT(*) FROM itensconferencia WHERE IDCONFERENCIA = 20"));
    }

    @Test
    public void aRefusedDownloadShowsTheServersMessageAndKeepsTheStoredChecks() throws Exception {
        ChecksActivity checks = downloadChecks();
        // With this device id the server refuses the request.
        device("unknown-device");
        checks.findViewById(R.id.fab).performClick();
        // First waits for the second request to finish, then for the dialog that carries the
        // server's message.
        ServerFixture.await(() -> server.received("checks").size() == 2 && !checks.progressDialog.isShowing());
        ServerFixture.await(() -> latestDialog() != null && latestDialog().isShowing());
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("not attached"));
        // After the refusal the stored checks are unchanged and are listed again on a new visit.
        assertEquals(4, count("SELECT COUNT(*) FROM conferencia"));
        assertEquals(4, openChecks().listView.getAdapter().getCount());
    }

    @Test
    public void offlineTheDownloadSaysSoAndAsksNothingOfTheServer() {
        ChecksActivity checks = openChecks();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) checks.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        checks.findViewById(R.id.fab).performClick();
        assertEquals(checks.getString(R.string.tctl_sendinginterneterror), ShadowToast.getTextOfLatestToast());
        // Offline, the screen shows its error toast without making any request.
        assertTrue(server.received("checks").isEmpty());
    }
}
