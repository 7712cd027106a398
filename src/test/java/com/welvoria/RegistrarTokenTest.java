/*
 * Checks the token screen, reached as an unknown device through RegisterMyAccount's token button.
 * A valid token attaches the device to account 1 on the server, stores that id in prefs, and opens
 * MyAccountStatus with a REGISTERED extra and the CLEAR_TOP flag. An empty token is refused before
 * any request is made. An unknown token is refused by the server, and nothing is stored.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrarTokenTest {
    @Rule
    public final ServerFixture server = new ServerFixture();
    private RegistrarToken activity;

    @Before
    public void openFromRegister() throws Exception {
        // With an id the seed does not know, RegisterMyAccount stays on its own screen, so its
        // token button can be pressed.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "new-device");
        RegisterMyAccount register = ScreenViews.fromMainMenu(R.id.action_register, RegisterMyAccount.class);
        ServerFixture.await(() -> !register.progressDialog.isShowing());
        ScreenViews.click(register, R.string.bt_informar_token);
        ServerFixture.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(RegistrarToken.class, ScreenViews.next(register, RegistrarToken.class)).setup().get();
    }

    /**
     * Fills the token field and the R.id.code field, then presses the register button.
     */
    private void send(String token, String nickname) throws Exception {
        ((EditText) activity.findViewById(R.id.token)).setText(token);
        ((EditText) activity.findViewById(R.id.code)).setText(nickname);
        ScreenViews.click(activity, R.string.bt_registrar);
    }

    @Test
    public void aValidTokenAttachesTheDeviceAndOpensItsAccount() throws Exception {
        send("DEMO01", ""); // the code field is optional
        ServerFixture.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent status = ScreenViews.next(activity, MyAccountStatus.class);
        assertEquals("S", status.getStringExtra("REGISTERED"));
        // The CLEAR_TOP bit must be set among the intent's flags.
        assertTrue((status.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1, ScreenViews.prefs().getInt("idaccount", 0));
        assertEquals(1, server.get().accountOf("new-device").getInt("idaccount"));
        // A main screen built afterwards shows txt_empportal, in contrast with MainActivityTest,
        // where a stored fixed logo hides it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the account has no logo of its own
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_empportal).getVisibility());
    }

    @Test
    public void anEmptyOrUnknownTokenIsRefused() throws Exception {
        // An empty token shows the invalid-token toast at once, and the attachdevice list on the
        // server stays empty.
        send("", "counter2");
        assertEquals(activity.getString(R.string.token_invalido), ShadowToast.getTextOfLatestToast());
        assertTrue(server.get().received("attachdevice").isEmpty());
        send("NOPE99", "counter2");
        ServerFixture.await(() -> !activity.progressDialog.isShowing());
        // The toast carries the server's refusal text, and the assert message prints the whole
        // toast when the check fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Unknown token NOPE99"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // idaccount is still unset and reads back as the default 0.
        assertEquals(0, ScreenViews.prefs().getInt("idaccount", 0));
    }
}
