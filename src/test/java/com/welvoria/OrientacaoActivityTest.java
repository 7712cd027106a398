/*
 * Checks the orientation screen, which is opened by an explicit intent that must resolve to an
 * exported activity. For each of the six radios, a click must set the requested orientation and
 * store the same value under "Orientation" in prefs. A screen opened afterwards must show that
 * radio checked and apply the stored value.
 */
package com.welvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrientacaoActivityTest {

    // Nothing in the app starts this screen: its host starts it by its explicit intent, which the manifest exports.
    private static OrientacaoActivity open() {
        Intent intent = new Intent().setClassName("com.welvoria", "com.welvoria.OrientacaoActivity");
        // Resolving through the package manager reads the manifest entry, so its exported flag can
        // be asserted. The intent is then aimed at the resolved package and class names.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertTrue(info.exported);
        return Robolectric.buildActivity(OrientacaoActivity.class, intent.setClassName(info.packageName, info.name)).setup().get();
    }

    @Test
    public void itsSixRadiosStoreAndApplyTheOrientation() {
        // radios and values pair up by index. Radio i must store values[i]; for example, the
        // second radio stores SCREEN_ORIENTATION_SENSOR.
        int[] radios = {R.id.orientacao_automatica, R.id.orientacao_paisagem_24h, R.id.orientacao_paisagem,
                R.id.orientacao_retrato, R.id.orientacao_paisagem_invertida, R.id.orientacao_retrato_invertido};
        int[] values = {ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT};
        for (int i = 0; i < radios.length; i++) {
            OrientacaoActivity activity = open();
            activity.findViewById(radios[i]).performClick();
            assertEquals(values[i], activity.getRequestedOrientation());
            assertEquals(values[i], ScreenViews.prefs().getInt("Orientation", -1));
            // A second, separate instance reads the stored value, which shows the choice outlasts
            // the screen it was made on.
            OrientacaoActivity again = open();
            assertTrue(((RadioButton) again.findViewById(radios[i])).isChecked());
            assertEquals(values[i], again.getRequestedOrientation());
        }
    }
}
