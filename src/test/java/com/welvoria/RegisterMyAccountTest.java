/*
 * Checks RegisterMyAccount against the stub server. A device the seed knows is sent straight on to
 * MyAccountStatus after one account request. An unknown device stays on the screen, and its
 * create-account and token buttons each open their own screen.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterMyAccountTest {
    @Rule
    public final ServerFixture server = new ServerFixture();

    @Test
    public void aRegisteredDeviceGoesOnToItsAccountStatus() throws Exception {
        RegisterMyAccount activity = Robolectric.buildActivity(RegisterMyAccount.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The next screen starts only after the background account request has answered.
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it.
        ServerFixture.await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MyAccountStatus.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.get().received("account").size());
    }

    @Test
    public void aDeviceWithNoAccountStaysAndItsButtonsOpenCreateAccountAndToken() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "new-device");
        RegisterMyAccount activity = ScreenViews.fromMainMenu(R.id.action_register, RegisterMyAccount.class);
        // progressDialog is tested for null first, because the field can still be unset while
        // polling begins.
        ServerFixture.await(() -> server.get().received("account").size() == 1 && activity.progressDialog != null && !activity.progressDialog.isShowing());
        // For an unknown device, nothing has been started once the request has finished.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ScreenViews.click(activity, R.string.bt_criar_conta);
        ServerFixture.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ScreenViews.next(activity, CreateNewAccountActivity.class);
        ScreenViews.click(activity, R.string.bt_informar_token);
        ServerFixture.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ScreenViews.next(activity, RegistrarToken.class);
        // The two button presses bring the server's account requests from 1 to 3.
        assertEquals(3, server.get().received("account").size());
    }
}
