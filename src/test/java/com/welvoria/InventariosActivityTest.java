/*
 * Runs Robolectric tests of InventariosActivity with ServerFixture serving two inventories. The
 * static helpers can be reused by other tests: they walk from MainActivity to the list and
 * download it through the search FAB. They tap a row by its description and log an employee in
 * through the row's dialog. Tests cover search filtering and the extras passed to
 * SetorAreaActivity, and a login that stores the employee's name and rule flags. They also cover
 * an unknown employee, which leaves the list on screen.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InventariosActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture();

    /** Main screen -> inventories button -> the inventory list, downloaded with its search FAB. */
    static InventariosActivity downloadInventories() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible text within the content view, and the first match is
        // clicked.
        main.findViewById(android.R.id.content).findViewsWithText(found, main.getString(R.string.bt_inventarios),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        InventariosActivity list = Robolectric.buildActivity(InventariosActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.fab_search).performClick();
        // The download is asynchronous, so this waits until the adapter holds both inventories.
        ServerFixture.await(() -> list.adapter.getCount() == 2);
        return list;
    }

    /** Taps the description of the row that shows the text. */
    static void tapRow(InventariosActivity list, String description) {
        ListView lv = list.findViewById(R.id.list);
        // Each row view is built fresh from the adapter with the list as parent, so no layout is
        // needed; the first row whose text equals the description is clicked, and no match throws.
        for (int i = 0; i < list.adapter.getCount(); i++) {
            TextView text = list.adapter.getView(i, null, lv).findViewById(2131231157);
            if (text.getText().toString().equals(description)) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + description);
    }

    /** The intent with which the app opens the sectors and areas of inventory 10. */
    static Intent openStoreCount() throws Exception {
        InventariosActivity list = downloadInventories();
        tapRow(list, "Store count May");
        return shadowOf(list).getNextStartedActivity();
    }

    /** Opens the employee-controlled inventory 11 as this employee; returns the list screen. */
    static InventariosActivity logIn(String employee) throws Exception {
        InventariosActivity list = downloadInventories();
        tapRow(list, "Warehouse count (employee login)");
        // Tapping the employee-controlled row opens a dialog whose view is the id input; OK sends
        // the login request.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(employee);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return list;
    }

    @Test
    public void downloadsSearchesAndOpensAnInventory() throws Exception {
        InventariosActivity list = downloadInventories();
        assertEquals(View.VISIBLE, list.findViewById(R.id.list).getVisibility());

        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.action_search2).getActionView();
        // Submitting "Warehouse" leaves one matching row, and the empty query restores both.
        search.setQuery("Warehouse", true);
        assertEquals(1, list.adapter.getCount());
        search.setQuery("", true);
        assertEquals(2, list.adapter.getCount());

        tapRow(list, "Store count May");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SetorAreaActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's inventory passes its id, name, item count and employee-control flag as
        // extras.
        assertEquals("10", next.getStringExtra("IDINVENTORY"));
        assertEquals("Store count May", next.getStringExtra("nome_inventario"));
        assertEquals("4", next.getStringExtra("QTYITEMS"));
        assertEquals("N", next.getStringExtra("employeecontrol"));
    }

    @Test
    public void anInventoryWithEmployeeControlLogsTheEmployeeInFirst() throws Exception {
        InventariosActivity list = logIn("200");
        // The login answer arrives asynchronously, so this waits until an activity has been
        // started.
        ServerFixture.await(() -> shadowOf(list).peekNextStartedActivity() != null);

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SetorAreaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("IDINVENTORY"));
        assertEquals("1", next.getStringExtra("IDOPTREADCODE")); // the server's 1..3 are kept as 0..2
        assertEquals("S", next.getStringExtra("employeecontrol"));
        assertEquals("200", server.get().received("employeelogin").get(0).getString("idemployee"));
        SharedPreferences prefs = list.getSharedPreferences("MyPrefsFile3", 0);
        assertEquals("Bruno Lima", prefs.getString("employeename", ""));
        // Bruno's rules take the empty-area send and the quantity edit away
        assertFalse(prefs.getBoolean("EMPTY_AREA_DISABLED", true));
        assertFalse(prefs.getBoolean("TAG_EDIT_QTY_DISABLED", true));
        assertEquals("Welcome, Bruno Lima", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownEmployeeStaysOnTheList() throws Exception {
        InventariosActivity list = logIn("999");
        // The toast names the unknown id; nothing is started, and employeeid reads as its default
        // "", so it was not stored.
        ServerFixture.await(() -> "Unknown employee 999".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("", list.getSharedPreferences("MyPrefsFile3", 0).getString("employeeid", ""));
    }
}
