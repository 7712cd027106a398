/*
 * Checks the account status screen, reached through the main menu's register item, against the
 * stub server that the ServerFixture rule starts for each test. With the seed's device id, the
 * server's account replaces the one stored in prefs. With an unknown device id, the stored account
 * is kept. Each server call ends off the main thread, so ServerFixture.await() idles the main
 * looper until the progress dialog is hidden before any text is read.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountStatusTest {
    @Rule
    public final ServerFixture server = new ServerFixture();

    /**
     * Reads the current text of the TextView with this id on the screen.
     */
    private String text(MyAccountStatus activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredAccountAsksTheServerCopiesTheDeviceIdAndRefreshes() throws Exception {
        // The stored account 7 "Old name" differs from the seed's account, so the asserts show
        // which source the screen used.
        ScreenViews.prefs().edit().putInt("idaccount", 7).putString("accountname", "Old name").commit();
        MyAccountStatus activity = ScreenViews.fromMainMenu(R.id.action_register, MyAccountStatus.class);
        // The device id view ends with the id that ServerFixture put into Settings.Secure.
        assertTrue(text(activity, R.id.txt_device_id).endsWith("demo-device"));

        ServerFixture.await(() -> !activity.progressDialog.isShowing());
        assertEquals("#1", text(activity, R.id.txt_account_id));
        assertEquals("Demo Store", text(activity, R.id.txt_account_name));
        assertEquals("Main branch", text(activity, R.id.txt_account_branch));
        // The server's account id 1 overwrites the stored 7 in prefs.
        assertEquals(1, ScreenViews.prefs().getInt("idaccount", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Account Demo Store"));

        // Tapping the device id puts only the bare id on the clipboard, without the text around it
        // in the view, and then shows the copy toast.
        activity.findViewById(R.id.txt_device_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo-device", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.s_deviceid_copy), ShadowToast.getTextOfLatestToast());

        ScreenViews.click(activity, R.string.bt_atualizar);
        // The refresh button makes a second "account" request. The wait ends only when the server
        // has received both requests and the dialog is hidden again.
        ServerFixture.await(() -> server.get().received("account").size() == 2 && !activity.progressDialog.isShowing());
    }

    @Test
    public void showsTheStoredAccountWhenTheServerDoesNotKnowTheDevice() throws Exception {
        // Overwriting ANDROID_ID after the rule has set it gives a device that the seed does not
        // know.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "new-device");
        ScreenViews.prefs().edit().putInt("idaccount", 7).putString("accountname", "Old name").commit();
        MyAccountStatus activity = ScreenViews.fromMainMenu(R.id.action_register, MyAccountStatus.class);
        ServerFixture.await(() -> !activity.progressDialog.isShowing());
        assertEquals("#7", text(activity, R.id.txt_account_id));
        assertEquals("Old name", text(activity, R.id.txt_account_name));
        assertEquals(7, ScreenViews.prefs().getInt("idaccount", 0));
    }
}
