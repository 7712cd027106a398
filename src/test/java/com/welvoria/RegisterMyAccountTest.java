package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StockServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterMyAccountTest {
    private StockServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerFixture.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRegisteredDeviceGoesOnToItsAccountStatus() throws Exception {
        RegisterMyAccount activity = Robolectric.buildActivity(RegisterMyAccount.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ServerFixture.await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MyAccountStatus.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.received("account").size());
    }
}
