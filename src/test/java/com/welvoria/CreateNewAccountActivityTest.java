/*
 * Runs Robolectric tests of CreateNewAccountActivity, reached from the main menu's About item,
 * with ServerFixture answering the account request. type() fills the seven inputs in a fixed
 * order. register() clicks the button and waits until the latest alert is no longer a progress
 * dialog. Tests check that an accepted account is stored and OK returns to MainActivity. They
 * check that a refusal shows the server's reasons and OK stays on this screen. They check the
 * order of local validation and that a no-network case sends nothing.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateNewAccountActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture();
    private CreateNewAccountActivity activity;

    @Before
    public void openFromTheMainMenu() throws Exception {
        // A fixed ANDROID_ID is set before the screen opens, so the device id is the same in every
        // run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "new-device");
        // With no stored e-mail the About item opens account creation.
        activity = ScreenViews.fromMainMenu(R.id.action_about, CreateNewAccountActivity.class);
    }

    private void type(String user, String name, String email, String email2, String pass, String pass2, String account) {
        // ids and texts are parallel arrays, so the argument order of type must follow this order
        // of ids.
        int[] ids = {R.id.txtUserName, R.id.txtName, R.id.txtEmail, R.id.txtRepeatEmail, R.id.txtPass, R.id.txtRepeatPass, R.id.txtDepartment};
        String[] texts = {user, name, email, email2, pass, pass2, account};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(texts[i]);
        }
    }

    private AlertDialog register() throws Exception {
        ScreenViews.click(activity, R.string.bt_registrar);
        ServerFixture.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewAccountIsStoredAndOkReturnsToTheMainScreen() throws Exception {
        // Valid inputs; the server's answer stores account id 2 and the typed account name in
        // preferences before OK is pressed.
        type("ana", "Ana Souza", "ana@shop.example", "ana@shop.example", "secret1", "secret1", "Ana's Shop");
        AlertDialog dialog = register();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("Account created"));
        assertEquals(2, ScreenViews.prefs().getInt("idaccount", 0));
        assertEquals("Ana's Shop", ScreenViews.prefs().getString("accountname", ""));
        // OK posts its click, so idling the looper runs it; MainActivity is then started with
        // CLEAR_TOP so the existing main screen comes back to the top.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = ScreenViews.next(activity, MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aRefusedAccountShowsTheServersReasonsAndOkStaysHere() throws Exception {
        // An empty account name plus an e-mail the server reports as in use; both reasons must
        // appear in the one message.
        type("ana", "Ana Souza", "admin@demo-store.example", "admin@demo-store.example", "secret1", "secret1", "");
        AlertDialog dialog = register();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("The account name is required") && message.contains("already in use"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here OK starts nothing, and idaccount stays at its default of 0.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, ScreenViews.prefs().getInt("idaccount", 0));
    }

    @Test
    public void theFieldsAreCheckedInOrderBeforeAnyRequest() {
        // Each step fixes the previous failure, so warning i proves its check runs before the
        // later ones. Step 2 has differing e-mails and empty passwords, and the e-mail warning
        // wins. Step 4 has an invalid but matching e-mail, so the e-mail format is checked only
        // after the passwords match.
        String[][] steps = {
                {"", "", "", "", "", "", "x"},
                {"ana", "", "", "", "", "", "x"},
                {"ana", "Ana", "a@b.example", "a@c.example", "", "", "x"},
                {"ana", "Ana", "a@b.example", "a@b.example", "secret1", "secret2", "x"},
                {"ana", "Ana", "not-an-email", "not-an-email", "secret1", "secret1", "x"},
                {"ana", "Ana", "a@b.example", "a@b.example", "12345", "12345", "x"}};
        int[] warnings = {R.string.create_warning_empty_username, R.string.create_warning_empty_name,
                R.string.create_warning_different_email, R.string.create_warning_different_password,
                R.string.create_warning_invalid_email, R.string.create_warning_short_password};
        for (int i = 0; i < steps.length; i++) {
            String[] s = steps[i];
            type(s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
            ScreenViews.click(activity, R.string.bt_registrar);
            assertEquals(activity.getString(warnings[i]), ShadowToast.getTextOfLatestToast());
        }
        // With no active network the last, fully valid entry fails on connectivity, and across all
        // seven attempts no createaccount request reaches the server.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        type("ana", "Ana", "a@b.example", "a@b.example", "secret1", "secret1", "x");
        ScreenViews.click(activity, R.string.bt_registrar);
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
        assertTrue(server.get().received("createaccount").isEmpty());
    }
}
