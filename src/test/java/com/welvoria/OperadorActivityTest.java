/*
 * Checks the operator screen, opened from the inventories screen's menu. It must show the employee
 * id stored in prefs, save a newly typed id under the same key, show the saved toast and finish
 * itself.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OperadorActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture();

    @Test
    public void storesTheTypedEmployeeId() {
        // The stored id 100 must appear in the field before it is edited.
        ScreenViews.prefs().edit().putString("employeeid", "100").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenViews.click(main, R.string.bt_inventarios);
        InventariosActivity inventories = Robolectric.buildActivity(InventariosActivity.class,
                ScreenViews.next(main, InventariosActivity.class)).setup().get();
        shadowOf(inventories).clickMenuItem(R.id.action_operator);
        OperadorActivity activity = Robolectric.buildActivity(OperadorActivity.class,
                ScreenViews.next(inventories, OperadorActivity.class)).setup().get();
        EditText field = activity.findViewById(R.id.edt_profile);
        assertEquals("100", field.getText().toString());
        field.setText("200");
        ScreenViews.click(activity, R.string.bt_salvar);
        // Saving replaces 100 with 200 under the employeeid key, the key the field was filled
        // from.
        assertEquals("200", ScreenViews.prefs().getString("employeeid", ""));
        assertEquals(activity.getString(R.string.s_Saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
