/*
 * Lets the user choose how the screen may rotate and remembers that choice for the other screens.
 * On start, onCreate reads the "Orientation" integer from the private preferences file
 * "MyPrefsFile3", checks the matching radio button and applies that orientation. Each click in
 * onRadioButtonClicked applies the new orientation at once and then writes the activity's
 * requested orientation back under the same key. RegisterMyAccount and RegistrarToken read that
 * key to restore the orientation.
 */
package com.welvoria;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

public class OrientacaoActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orientacao_activity);
        Toolbar toolbar = findViewById(R.id.acceptance_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        int s;
        SharedPreferences mySharedPreferences = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        // With no stored value this returns 1, which is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
        // so a fresh install shows the portrait button checked.
        s = mySharedPreferences.getInt("Orientation", 1);
        // The stored value is the raw ActivityInfo constant saved by the click handler, so each
        // case both restores the radio selection and re-applies the orientation.
        switch(s) {
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                ((RadioButton) findViewById(R.id.orientacao_automatica)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                ((RadioButton) findViewById(R.id.orientacao_paisagem)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                ((RadioButton) findViewById(R.id.orientacao_retrato)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                ((RadioButton) findViewById(R.id.orientacao_retrato_invertido)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                ((RadioButton) findViewById(R.id.orientacao_paisagem_invertida)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            // SCREEN_ORIENTATION_SENSOR has no case of its own and lands here, as does any other
            // stored value. For example, a stored 4 (SENSOR) checks orientacao_paisagem_24h and
            // requests SENSOR, which matches what that button saves.
            default:
                ((RadioButton) findViewById(R.id.orientacao_paisagem_24h)).setChecked(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    /**
     * Maps the clicked radio button's id to an ActivityInfo orientation and applies it only when
     * the button ended up checked.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.orientacao_automatica:
                if (checked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                break;
            case R.id.orientacao_paisagem_24h:
                if (checked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                break;
            case R.id.orientacao_paisagem:
                if (checked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.orientacao_retrato:
                if (checked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.orientacao_paisagem_invertida:
                if (checked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case R.id.orientacao_retrato_invertido:
                if (checked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
        }
        // The write happens on every call, even when nothing was applied. An unchecked or unknown
        // button therefore just re-saves the orientation already in effect.
        SharedPreferences mySharedPreferences = getSharedPreferences("MyPrefsFile3", MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("Orientation", getRequestedOrientation());
        editor.apply();
    }
}
