/*
 * Runs Robolectric tests of ExportActivity, reached by a developer-mode click in AboutActivity,
 * with ServerFixture answering the licence check. One test drives the export button through the
 * storage permission request and two refused licence checks, and expects no path and no file. The
 * other calls exportDatabaseToFile directly, skipping the check. It then reads the written file
 * and compares it with what the shared content URI returns.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.collector.CollectorDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {
    @Rule
    public final ServerFixture server = new ServerFixture();
    private ExportActivity activity;

    @Before
    public void openFromAboutInDeveloperMode() throws Exception {
        // Stored before AboutActivity opens so it is read at setup; the DevMode1 click then starts
        // ExportActivity, whose intent is replayed.
        ScreenViews.prefs().edit().putString("S", "S").commit();
        AboutActivity about = ScreenViews.fromMainMenu(R.id.action_about2, AboutActivity.class);
        about.findViewById(R.id.DevMode1).performClick();
        activity = Robolectric.buildActivity(ExportActivity.class, ScreenViews.next(about, ExportActivity.class)).setup().get();
    }

    private String path() {
        return ((TextView) activity.findViewById(R.id.caminho)).getText().toString();
    }

    @Test
    public void theLicenceCheckRefusesAndNothingIsExported() throws Exception {
        assertEquals("Versão 1.0", ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());
        ScreenViews.click(activity, R.string.bt_exportar);
        // Without the storage permission the first click only requests it, with code 1002, and
        // sends no licence request yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        assertEquals(0, server.get().received("checklicense").size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replaying a granted result for code 1002 continues the export into the licence check,
        // which is refused; the second click sends another, so two checkNamelicense requests and
        // two toasts are awaited.
        activity.onRequestPermissionsResult(1002, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ServerFixture.await(() -> "No License Found!".equals(ShadowToast.getTextOfLatestToast()));
        ScreenViews.click(activity, R.string.bt_exportar);
        ServerFixture.await(() -> server.get().received("checklicense").size() == 2 && ShadowToast.shownToastCount() == 2);
        // After refusals the path label stays empty and no db.txt is written to the app's external
        // files.
        assertEquals("", path());
        assertFalse(new File(activity.getExternalFilesDir(null), "db.txt").exists());
    }

    @Test
    public void behindTheCheckEveryCountedRowIsWrittenAndShared() throws Exception {
        SQLiteDatabase db = new CollectorDatabaseHelper(activity).getWritableDatabase();
        db.execSQL("INSERT INTO coletadados (IDINVENTARIO, IDAREA, CODIGO, INFOEXTRA, QTD, QTDPAL, CMD, BOX, DATAHORA)"
                + " VALUES (10, 101, '7891000100103', '', 3, 0, 0, 0, '2025-05-02 09:00:00')");
        // This row sets only code, quantity and time; its other columns export as 0 or as the text
        // null, as the third expected line shows.
        db.execSQL("INSERT INTO coletadados (CODIGO, QTD, DATAHORA) VALUES ('7890000000017', 1.5, '2025-05-02 09:01:00')");
        db.close();

        activity.exportDatabaseToFile();
        // The file holds a header and then one semicolon-separated line per row in id order, ids 1
        // and 2.
        List<String> lines = Files.readAllLines(new File(path()).toPath());
        assertEquals("ID;IDINVENTARIO;IDAREA;CODIGO;INFOEXTRA;QTD;IDCONFERENCIA;QTDPAL;CMD;BOX;DATAHORA", lines.get(0));
        assertEquals("1;10;101;7891000100103;;3;0;0;0;0;2025-05-02 09:00:00", lines.get(1));
        assertEquals("2;0;0;7890000000017;null;1.5;0;null;null;null;2025-05-02 09:01:00", lines.get(2));
        assertEquals(3, lines.size());

        // Sharing wraps an ACTION_SEND in a chooser; its stream is a content URI with a read
        // grant, and reading it gives the same lines, each ending in a newline.
        ScreenViews.click(activity, R.string.bt_compartilhar);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(String.join("\n", lines) + "\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
