/*
 * Robolectric tests of the transmit screen, opened from a ColetaActivity built with
 * ColetaActivityTest's helpers. openFrom clicks the menu item and builds the started screen. send
 * fills the collect name and emails, taps the button labelled with the screen's title string, and
 * waits for the reply's toast. Each test then reads the JSON body the ServerFixture recorded under
 * "sendcollection".
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J22: the transmit screen, opened from the counting screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class TrasmitirActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture();

    private TrasmitirActivity openFrom(ColetaActivity coleta) {
        // The menu item starts TrasmitirActivity, and the started intent is used to build it.
        shadowOf(coleta).clickMenuItem(R.id.menuittem_tranmitir);
        Intent next = shadowOf(coleta).getNextStartedActivity();
        return Robolectric.buildActivity(TrasmitirActivity.class, next).setup().get();
    }

    private void send(TrasmitirActivity t, String name, String email) throws Exception {
        t.collectNameEdit.setText(name);
        t.emailEdit.setText(email);
        ArrayList<View> found = new ArrayList<>();
        // The send button is the first view whose text matches the menu_transmitir string, the
        // same text used as the screen's title.
        t.findViewById(android.R.id.content).findViewsWithText(found, t.getString(R.string.menu_transmitir), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The reply arrives later, so the toast is awaited before anything is checked.
        ServerFixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aCheckIsSentWithItsCollectNameAndEmails() throws Exception {
        ColetaActivity coleta = ColetaActivityTest.check("0", "1");
        ColetaActivityTest.type(coleta, "7891000100103");
        ColetaActivityTest.type(coleta, "7891000200209");
        TrasmitirActivity t = openFrom(coleta);
        assertEquals(t.getString(R.string.menu_transmitir), t.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, t.collectNameEdit.getVisibility());
        // The two addresses are separated by ';', and the assertion below expects them sent as a
        // JSON array of two.
        send(t, "Dock 3", "boss@demo-store.example;stock@demo-store.example");
        JSONObject sent = server.get().received("sendcollection").get(0);
        assertEquals("CHECK", sent.getString("type"));
        assertEquals("20", sent.getString("idcheck"));
        assertEquals("Dock 3", sent.getString("collectname"));
        assertEquals(new JSONArray().put("boss@demo-store.example").put("stock@demo-store.example").toString(), sent.getJSONArray("email").toString());
        // collection is a JSON array inside a string, with one row per typed code.
        assertEquals(2, new JSONArray(sent.getString("collection")).length());
        assertEquals("Collection 1 received: 2 rows", ShadowToast.getTextOfLatestToast());
        // The counting rows are still present locally after sending.
        assertEquals(2, ColetaActivityTest.rows().size());
    }

    @Test
    public void aSingleCollectionIsSentWithoutIdsOrDates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenViews.click(main, R.string.bt_teste); // a test collection first: its rows have an empty code
        SubColetaActivity test = Robolectric.buildActivity(SubColetaActivity.class, ScreenViews.next(main, SubColetaActivity.class)).setup().get();
        ((TextView) test.findViewById(R.id.txtSearchCode)).setText("T1");
        test.findViewById(R.id.btnSearch).performClick();
        ScreenViews.click(main, R.string.bt_coleta_avulsa);
        ColetaActivity coleta = Robolectric.buildActivity(ColetaActivity.class, ScreenViews.next(main, ColetaActivity.class)).setup().get();
        ColetaActivityTest.type(coleta, "ANY");
        // An empty e-mail field sends no "email" key at all.
        send(openFrom(coleta), "Front desk", "");
        JSONObject sent = server.get().received("sendcollection").get(0);
        assertEquals("SINGLE", sent.getString("type"));
        assertEquals("Front desk", sent.getString("collectname"));
        // A single collection carries idinventory 0 and no starteddate.
        assertEquals(0, sent.getInt("idinventory"));
        assertEquals("Versão 1.0", sent.getString("version"));
        assertFalse(sent.has("starteddate") || sent.has("email"));
        JSONArray rows = new JSONArray(sent.getString("collection"));
        // The test collection's row comes first with an empty code, followed by the typed ANY. The
        // two rows give the "2 rows" in the toast.
        assertEquals("", rows.getJSONObject(0).getString("code"));
        assertEquals("ANY", rows.getJSONObject(1).getString("code"));
        assertEquals("Collection 1 received: 2 rows", ShadowToast.getTextOfLatestToast());
    }
}
