/*
 * Robolectric tests of the signature screen against a ServerFixture server, with inventory 10
 * seeded as allowing INVENTORY_SIGNATURE. A test runs the helpers in this order: fromSectorMenu
 * opens the screen, sign fills the name, CPF and party and taps the sign button, and
 * drawAndConfirm draws on CaptureSignature and returns its result, which the test hands back with
 * receiveResult. The upload then answers with a toast, which the tests read after waiting.
 * ShadowToast is shared across steps, so tests reset it before each check.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.collector.CollectorDatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J28: the signer's name, CPF and party are checked, the signature drawn and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {
    /**
     * Each test reads this server through get(): the JSON bodies it received under each endpoint
     * name and the signature files it kept.
     */
    @Rule
    public final ServerFixture server = new ServerFixture();
    /**
     * Set in seed before every test; used both to build intents and to open the app's database.
     */
    private Application app;

    @Before
    public void seed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new CollectorDatabaseHelper(app).getWritableDatabase();
        // Inventory 10 lists INVENTORY_SIGNATURE in CUSTOMFUNCTIONS. The third test's inventory 11
        // leaves it out, and the refusal toast then names that function.
        db.execSQL("INSERT INTO inventario (IDINVENTARIO, DESCRICAO, OPC_LERBASE, IDOPTPALLET, CUSTOMFUNCTIONS) VALUES (10, 'Store count May', '1', 1, 'INVENTORY_SIGNATURE')");
        db.close();
    }

    /** The screen as SetorAreaActivity's menu item "signature" opens it for inventory 10. */
    private SignatureActivity fromSectorMenu() {
        // IDINVENTORY "10" matches the seeded row, so the sector screen and the signature screen
        // it starts refer to that inventory.
        Intent start = new Intent(app, SetorAreaActivity.class).putExtra("IDINVENTORY", "10")
                .putExtra("nome_inventario", "Store count May").putExtra("IDOPTREADCODE", "1").putExtra("idoptpallet", "1")
                .putExtra("employeecontrol", "N").putExtra("allowdataedit", "S").putExtra("idoptlistmode", "1");
        SetorAreaActivity sectors = Robolectric.buildActivity(SetorAreaActivity.class, start).setup().get();
        shadowOf(sectors).clickMenuItem(R.id.signature);
        Intent next = shadowOf(sectors).getNextStartedActivity();
        shadowOf(sectors).getNextStartedActivityForResult(); // the same start, also kept in this list
        // setup() runs the lifecycle through resume, so the views exist when sign looks them up.
        return Robolectric.buildActivity(SignatureActivity.class, next).setup().get();
    }

    /** Fills the form and taps the sign button; returns the screen it starts for a result, if any. */
    private static ShadowActivity.IntentForResult sign(SignatureActivity screen, String name, String cpf, int radio) {
        ((TextView) screen.findViewById(R.id.NAMEinput)).setText(name);
        ((TextView) screen.findViewById(R.id.CPFinput)).setText(cpf);
        // A radio of 0 chooses no party; the last case of cpfNameAndPartyAreChecked relies on
        // this.
        if (radio != 0) screen.findViewById(radio).performClick();
        // The sign button is found by position: it is the last child of the layout's root group.
        // Reordering that layout breaks this lookup.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(form.getChildCount() - 1).performClick();
        // This gives null when the tap started nothing for a result, which the validation test
        // asserts.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Draws a stroke on CaptureSignature and taps OK; returns its result. */
    private static Intent drawAndConfirm(Intent started) {
        // The capture screen is built from the exact intent SignatureActivity started, so it gets
        // that intent's extras.
        CaptureSignature capture = Robolectric.buildActivity(CaptureSignature.class, started).setup().get();
        long t = SystemClock.uptimeMillis();
        // A down at (5,5) and an up at (60,40) 10 ms later share the down time t, forming one
        // stroke on the pad.
        capture.pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        capture.pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 60, 40, 0));
        ViewGroup layout = (ViewGroup) capture.pad.getParent();
        // OK is the second child of the pad's parent layout.
        layout.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(capture);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void theDrawnSignatureIsUploadedForTheInventory() throws Exception {
        SignatureActivity screen = fromSectorMenu();
        // The CPF is typed as 11 bare digits. The next assertion shows the screen rewrites it as
        // 529.982.247-25.
        ShadowActivity.IntentForResult started = sign(screen, "Carla Dias", "52998224725", R.id.radioLogistica);
        assertEquals("529.982.247-25", ((TextView) screen.findViewById(R.id.CPFinput)).getText().toString());
        assertEquals(CaptureSignature.class.getName(), started.intent.getComponent().getClassName());
        Intent result = drawAndConfirm(started.intent);
        // This delivers the capture result as the answer to the started request, which starts the
        // upload.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);

        // The upload answers later, so the test waits until some toast exists before reading it.
        ServerFixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Signature of Carla Dias received", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.signatureImage.getVisibility());
        assertEquals(1, server.get().signatures().size());
        JSONObject sent = server.get().received("inventorysignature").get(0);
        assertEquals("10", sent.getString("idinventory"));
        // The radioLogistica choice is sent as type COUNTLEADER, and the formatted CPF is sent as
        // document.
        assertEquals("COUNTLEADER", sent.getString("type"));
        assertEquals("529.982.247-25", sent.getString("document"));
    }

    /** Nothing is captured unless the CPF's check digits hold, the name is longer than three
     *  characters and a party is chosen. */
    @Test
    public void cpfNameAndPartyAreChecked() {
        SignatureActivity screen = fromSectorMenu();
        // 52998224725 is the valid CPF. For its first check digit,
        // 5·10+2·9+9·8+9·7+8·6+2·5+2·4+4·3+7·2=295, 295 mod 11=9, and 11−9=2; the second works out
        // to 5 the same way. So …724 fails. 11111111111 has correct check digits (1 and 1) yet is
        // still refused, and the 10-digit value is too short. "Ana" has only three characters.
        String[][] cases = {
                {"Carla Dias", "52998224724", "Cpf invalido! "},
                {"Carla Dias", "11111111111", "Cpf invalido! "},
                {"Carla Dias", "5299822472", "Cpf invalido! "},
                {"Ana", "52998224725", "Nome invalido! "},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            // One screen is reused: sign overwrites both fields each time, and each case must
            // start nothing.
            assertNull(sign(screen, c[0], c[1], R.id.radioTransportador));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // A fresh screen is needed because the earlier one already has radioTransportador checked.
        assertNull(sign(fromSectorMenu(), "Carla Dias", "52998224725", 0)); // no party chosen
        assertEquals("seleçao de radio invalida! ", ShadowToast.getTextOfLatestToast());
    }

    /** A refusal shows the server's message; an unreachable server closes the progress dialog
     *  with an empty message instead of crashing. */
    @Test
    public void aRefusedOrFailedUploadIsReported() throws Exception {
        SQLiteDatabase db = new CollectorDatabaseHelper(app).getWritableDatabase();
        // Inventory 11 has no CUSTOMFUNCTIONS. It is opened directly rather than through the
        // sector menu.
        db.execSQL("INSERT INTO inventario (IDINVENTARIO, DESCRICAO, OPC_LERBASE, IDOPTPALLET) VALUES (11, 'Warehouse count', '2', 1)");
        db.close();
        Intent intent = new Intent(app, SignatureActivity.class).putExtra("IDINVENTORY", "11").putExtra("nome_inventario", "Warehouse count");
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult started = sign(screen, "Carla Dias", "52998224725", R.id.radioTransportador);
        Intent result = drawAndConfirm(started.intent);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
        ServerFixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("INVENTORY_SIGNATURE"));
        // A refused upload stores no signature file.
        assertEquals(0, server.get().signatures().size());

        server.get().stop();
        ShadowToast.reset();
        // The same capture result is delivered again, so a second upload starts, this time with
        // the server stopped.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
        ServerFixture.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
