package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheLauncherAndShowsItsFourButtons() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welvoria");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View content = activity.findViewById(android.R.id.content);
        for (int text : new int[]{R.string.bt_coleta_avulsa, R.string.bt_inventarios, R.string.bt_revisao, R.string.bt_teste}) {
            ArrayList<View> found = new ArrayList<>();
            content.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            assertTrue(found.get(0) instanceof Button && found.get(0).isShown());
        }
    }
}
