package com.welvoria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StockServer;

/**
 * Test helper: starts the replacement server of stubs/ with stubs/seed.json on a free loopback
 * port, points the app at it through its two settings, and gives this device the seed's device
 * id. As a rule it does so before each test and stops the server after it. The app's RemoteTask
 * works on a background thread and reports on the main thread, which await() runs until the job
 * shows its result.
 */
public final class ServerFixture extends ExternalResource {
    private StockServer server;

    @Override
    protected void before() throws Exception {
        server = start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StockServer get() {
        return server;
    }

    public static StockServer start() throws Exception {
        return start(seed());
    }

    /** The seed of stubs/seed.json, for a test that adds to it before start(JSONObject). */
    public static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
    }

    public static StockServer start(JSONObject seed) throws Exception {
        StockServer server = StockServer.start(seed, 0);
        System.setProperty("stocktake.server", server.url());
        System.setProperty("inventory.server", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "demo-device");
        return server;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the job did not finish in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
