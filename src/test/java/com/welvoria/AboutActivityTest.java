/*
 * Opens AboutActivity from the main menu through ScreenViews and checks what it shows. This covers
 * the version text, the network country, the locale and the hidden developer buttons. It also
 * checks that seven taps on the version turn developer mode on, stored as "S" under key "S", that
 * the third button turns it off as "N", and that logging out removes stored settings.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static String text(AboutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionCountryAndLanguage() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the shadow's network country before the screen opens, so the screen reads "br" when
        // it builds its labels.
        shadowOf(phone).setNetworkCountryIso("br");
        AboutActivity activity = ScreenViews.fromMainMenu(R.id.action_about2, AboutActivity.class);
        assertEquals(activity.getString(R.string.versao_formato, "1.0"), text(activity, R.id.aboutappversion));
        assertEquals(activity.getString(R.string.ID_Live) + " br", text(activity, R.id.countrycode));
        assertTrue(text(activity, R.id.languagecode).endsWith(Locale.getDefault().toString()));
        // With no developer mode stored, the developer buttons start hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.DevMode1).getVisibility());
    }

    @Test
    public void sevenTapsTurnDeveloperModeOnItsButtonTurnsItOff() {
        AboutActivity activity = ScreenViews.fromMainMenu(R.id.action_about2, AboutActivity.class);
        View version = activity.findViewById(R.id.aboutappversion);
        // The first six taps only show a countdown toast, and the buttons stay hidden until the
        // seventh tap.
        for (int tap = 1; tap <= 6; tap++) {
            version.performClick();
        }
        assertEquals("Step 6 of 7 to enable developer mode.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.DevMode2).getVisibility());
        version.performClick();
        for (int id : new int[]{R.id.DevMode1, R.id.DevMode2, R.id.DevMode3}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The empty default makes a missing key fail the assertion instead of matching by chance.
        assertEquals("S", ScreenViews.prefs().getString("S", ""));

        activity.findViewById(R.id.DevMode2).performClick();
        // The second developer button shows a toast that begins with the target SDK level.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("targetSdkVersion = 34"));
        activity.findViewById(R.id.DevMode1).performClick();
        // The first developer button starts ExportActivity.
        ScreenViews.next(activity, ExportActivity.class);

        activity.findViewById(R.id.DevMode3).performClick();
        // Turning the mode off hides the buttons again and stores "N".
        assertEquals(View.GONE, activity.findViewById(R.id.DevMode1).getVisibility());
        assertEquals("N", ScreenViews.prefs().getString("S", ""));
        // A new About screen keeps the stored state.
        assertEquals(View.GONE, ScreenViews.fromMainMenu(R.id.action_about2, AboutActivity.class).findViewById(R.id.DevMode1).getVisibility());
    }

    @Test
    public void logoutClearsTheStoredSettings() {
        // commit writes the values synchronously, so they are stored before the screen opens.
        ScreenViews.prefs().edit().putInt("idaccount", 1).putInt("Orientation", 0).commit();
        AboutActivity activity = ScreenViews.fromMainMenu(R.id.action_about2, AboutActivity.class);
        ScreenViews.click(activity, R.string.bt_sair);
        assertFalse(ScreenViews.prefs().contains("idaccount"));
        assertFalse(ScreenViews.prefs().contains("Orientation"));
        // Both keys are gone after the logout button, and the toast says so.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("logged out"));
    }
}
