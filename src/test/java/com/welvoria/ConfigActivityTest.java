/*
 * Runs Robolectric tests of ConfigActivity with a ServerFixture rule answering its network calls.
 * The @Before step seeds preference codes that the server's answer later replaces, so the refresh
 * test can see each stored value change. Tests check which panel shows for each entry point (main
 * menu or counting screen). They check that refresh sends a SINGLE config request and rewrites
 * both labels and preferences. They check that orientation, switch and radio choices persist into
 * a newly opened screen.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture();

    @Before
    public void storeAdHocOptions() {
        // These seeded codes differ from what the refresh test expects afterwards, e.g.
        // opc_lerbase_ca goes from "2" to "0", so an unchanged preference would fail there;
        // commit() writes synchronously, so the activity reads these values when it is set up.
        ScreenViews.prefs().edit().putString("opc_pallet_ca", "2").putString("opc_lerbase_ca", "2")
                .putString("allowdataedit_ca", "N").putString("idoptlistmode_ca", "3").commit();
    }

    private static String text(ConfigActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromTheMainScreenItShowsTheSingleOptionsAndRefreshStoresTheServersAnswer() throws Exception {
        // Opened from the main menu, the main options panel is visible and the sector/area panel
        // is gone, and the labels follow the seeded codes, e.g. opc_pallet_ca "2" shows
        // One_pallet.
        ConfigActivity activity = ScreenViews.fromMainMenu(R.id.action_config2, ConfigActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.configMain).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.configSectorArea).getVisibility());
        assertEquals(activity.getString(R.string.optionAllActivs), text(activity, R.id.text_config_tela));
        assertEquals(activity.getString(R.string.One_pallet), text(activity, R.id.settings_pallet_reading));
        assertEquals(activity.getString(R.string.QRCode), text(activity, R.id.settings_read_type_success));
        assertEquals(activity.getString(R.string.ListReadingProduct), text(activity, R.id.settings_list_cod_type_success));

        // The refresh completes asynchronously, so the await polls until the success toast appears
        // before the first request logged under "config" is checked for type SINGLE.
        ScreenViews.click(activity, R.string.bt_atualizar);
        ServerFixture.await(() -> "Configuration updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SINGLE", server.get().received("config").get(0).getString("type"));
        // After the answer the labels switch, e.g. pallet from One_pallet to Zero_pallet, and the
        // preferences hold the server's codes: opc_pallet_ca "2" becomes "1" and allowdataedit_ca
        // "N" becomes "S".
        assertEquals(activity.getString(R.string.Zero_pallet), text(activity, R.id.settings_pallet_reading));
        assertEquals(activity.getString(R.string.Linear_and_QRCode), text(activity, R.id.settings_read_type_success));
        assertEquals(activity.getString(R.string.Yes_edit), text(activity, R.id.settings_edit_desc_success));
        assertEquals("0", ScreenViews.prefs().getString("opc_lerbase_ca", ""));
        assertEquals("1", ScreenViews.prefs().getString("opc_pallet_ca", ""));
        assertEquals("S", ScreenViews.prefs().getString("allowdataedit_ca", ""));
        assertEquals("1", ScreenViews.prefs().getString("idoptlistmode_ca", ""));
    }

    @Test
    public void fromTheCountingScreenItShowsTheAreaPanel() {
        // The route goes main screen, then the ad hoc count button, then ColetaActivity's config
        // menu item, and each started intent is replayed into the next activity so its extras
        // carry over; from this caller the area panel shows instead of the main panel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenViews.click(main, R.string.bt_coleta_avulsa);
        ColetaActivity counting = Robolectric.buildActivity(ColetaActivity.class, ScreenViews.next(main, ColetaActivity.class)).setup().get();
        shadowOf(counting).clickMenuItem(R.id.menuittem_config);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, ScreenViews.next(counting, ConfigActivity.class)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.configMain).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.configSectorArea).getVisibility());
        assertEquals(activity.getString(R.string.One_pallet), text(activity, R.id.settings_pallet_reading));
    }

    @Test
    public void orientationSwitchesAndRadiosAreStoredAndApplied() {
        ConfigActivity activity = ScreenViews.fromMainMenu(R.id.action_config2, ConfigActivity.class);
        // The landscape radio both applies the orientation to the activity and stores 0 under
        // "Orientation"; the reverse-portrait radio stores the ActivityInfo constant itself, which
        // the reopened screen applies later.
        activity.findViewById(R.id.radioButtonOrientLand).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(0, ScreenViews.prefs().getInt("Orientation", -1));
        activity.findViewById(R.id.radioButtonOrientPortSD).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ScreenViews.prefs().getInt("Orientation", -1));

        Switch enter = activity.findViewById(R.id.ckEnter), camera = activity.findViewById(R.id.ckCamera);
        // The defaults here are enter off and camera on, so one click each inverts them to
        // btnenter 1 and btncamera 0.
        assertTrue(!enter.isChecked() && camera.isChecked());
        enter.performClick();
        camera.performClick();
        assertEquals(1, ScreenViews.prefs().getInt("btnenter", -1));
        assertEquals(0, ScreenViews.prefs().getInt("btncamera", -1));

        // info_extra and input_type are separate keys, so choosing the bottom input radio must
        // leave info_extra at 1.
        activity.findViewById(R.id.radiobtn_extra).performClick();
        assertEquals(1, ScreenViews.prefs().getInt("info_extra", -1));
        activity.findViewById(R.id.radiobtn_bottom).performClick();
        assertEquals(0, ScreenViews.prefs().getInt("input_type", -1));
        assertEquals(1, ScreenViews.prefs().getInt("info_extra", -1)); // the input type keeps its own key

        // A second screen opened from the main menu must restore every stored choice: the
        // requested orientation, the checked radios and the enter switch.
        ConfigActivity again = ScreenViews.fromMainMenu(R.id.action_config2, ConfigActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, again.getRequestedOrientation());
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonOrientPortSD)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.ckEnter)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radiobtn_extra)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radiobtn_bottom)).isChecked());
    }
}
