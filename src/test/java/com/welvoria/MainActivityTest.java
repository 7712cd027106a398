/*
 * Checks the app's home screen under Robolectric. It confirms that the launcher intent resolves to
 * MainActivity and that four buttons are shown by their string resources. It then checks that an
 * orientation and a logo stored in the shared prefs file are applied and that the toolbar offers
 * its menu items. Finally, each button must start its own screen, carrying extras copied from
 * prefs. Prefs are written through ScreenViews.prefs() before the activity is built, so its setup
 * finds them already there.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.pm.ActivityInfo;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheLauncherAndShowsItsFourButtons() {
        // The intent comes from the package manager, so the check covers the manifest's launcher
        // entry rather than an intent built by hand.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welvoria");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // findViewsWithText matches on the label text. Each of the four labels must match exactly
        // one view under content, and that view must be a shown Button. A second view with the
        // same text would fail the size check.
        for (int text : new int[]{R.string.bt_coleta_avulsa, R.string.bt_inventarios, R.string.bt_revisao, R.string.bt_teste}) {
            ArrayList<View> found = new ArrayList<>();
            content.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            assertTrue(found.get(0) instanceof Button && found.get(0).isShown());
        }
    }

    @Test
    public void appliesTheStoredOrientationAndLogoAndOffersItsMenu() {
        // The stored orientation value 8 is expected back as SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        // A stored fixed logo name must show logoB and hide txt_empportal.
        ScreenViews.prefs().edit().putInt("Orientation", 8).putString("fixedlogo", "logo_17509").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work the activity posted during setup before the orientation
        // and views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoB).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empportal).getVisibility());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // These four ids only need to exist in the toolbar's menu; whether they are visible is not
        // checked.
        for (int item : new int[]{R.id.action_about, R.id.action_register, R.id.action_config2, R.id.action_about2}) {
            assertNotNull(menu.findItem(item));
        }
    }

    @Test
    public void itsButtonsOpenTheirScreens() {
        // The button copies each ad hoc collect pref into the ColetaActivity intent under a
        // different key. For example, opc_lerbase_ca "1" arrives as the IDOPTREADCODE extra "1",
        // and opc_pallet_ca "2" arrives as idoptpallet "2".
        ScreenViews.prefs().edit().putString("opc_lerbase_ca", "1").putString("opc_pallet_ca", "2")
                .putString("allowdataedit_ca", "S").putString("idoptlistmode_ca", "3").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenViews.click(activity, R.string.bt_coleta_avulsa);
        Intent adHoc = ScreenViews.next(activity, ColetaActivity.class);
        assertEquals("1", adHoc.getStringExtra("IDOPTREADCODE"));
        assertEquals("2", adHoc.getStringExtra("idoptpallet"));
        assertEquals("S", adHoc.getStringExtra("allowdataedit"));
        assertEquals("3", adHoc.getStringExtra("idoptlistmode"));
        // Building ColetaActivity from the captured intent shows that the screen sets up with
        // these extras.
        assertNotNull(Robolectric.buildActivity(ColetaActivity.class, adHoc).setup().get());
        ScreenViews.click(activity, R.string.bt_inventarios);
        ScreenViews.next(activity, InventariosActivity.class);
        ScreenViews.click(activity, R.string.bt_revisao);
        ScreenViews.next(activity, ChecksActivity.class);
        ScreenViews.click(activity, R.string.bt_teste);
        // The test button's intent is built into a SubColetaActivity, which must not be finishing
        // after setup.
        SubColetaActivity test = Robolectric.buildActivity(SubColetaActivity.class,
                ScreenViews.next(activity, SubColetaActivity.class)).setup().get();
        assertTrue(!test.isFinishing());
    }
}
