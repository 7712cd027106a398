/*
 * Collects a CPF number, a name and one of two radio choices, validates them, and then opens
 * CaptureSignature through an activity-result launcher. onCreate reads the inventory id and title
 * from the Intent, binds the views, hides the signature image and attaches an input mask to the
 * CPF field. OnCliqueAssinar runs its checks in order and stops at the first failure with a toast.
 * onResume applies the saved screen orientation.
 */
package com.welvoria;

import app.collector.compat.ActivityHolder;

import app.collector.AppUtils;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;


import java.util.ArrayList;
import java.util.InputMismatchException;

public class SignatureActivity extends AppCompatActivity {

    public EditText cpfInput;
    public EditText nameInput;
    public RadioButton radioOptionOne;
    public RadioButton radioOptionTwo;
    public ImageView signatureImage;
    public String inventoryId = "0";
    /**
     * Created as a field initializer because registerForActivityResult must be called before the
     * activity reaches STARTED. The result is delivered to the ActivityHolder callback.
     */
    public final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityHolder(16, this));

    /**
     * Checks run in this order: CPF format and check digits, then name length, then radio
     * selection. Only when all pass is CaptureSignature launched.
     */
    public void OnCliqueAssinar(View view) {
        String strStripFormatting = AppUtils.stripFormatting(this.cpfInput.getText().toString().toString());
        // Rejects eleven repeated digits and any length other than 11. Because of this, the charAt
        // calls below only run on 11-character text.
        if (strStripFormatting.equals("00000000000") || strStripFormatting.equals("11111111111") || strStripFormatting.equals("22222222222") || strStripFormatting.equals("33333333333") || strStripFormatting.equals("44444444444") || strStripFormatting.equals("55555555555") || strStripFormatting.equals("66666666666") || strStripFormatting.equals("77777777777") || strStripFormatting.equals("88888888888") || strStripFormatting.equals("99999999999") || strStripFormatting.length() != 11) {
            Toast.makeText(this, "Cpf invalido! ", 0).show();
            return;
        }
        // CPF check digits: weighted sums modulo 11
        int i = 0;
        int i2 = 10;
        for (int i3 = 0; i3 < 9; i3++) {
            try {
                // Subtracting 48, the code of '0', turns a digit character into its value. Weights
                // run from 10 down to 2 over the first nine digits.
                i += (((int) strStripFormatting.charAt(i3)) - 48) * i2;
                i2--;
            } catch (InputMismatchException unused) {
                Toast.makeText(this, "Cpf invalido! ", 0).show();
                return;
            }
        }
        // Example: a weighted sum of 295 gives 295 % 11 = 9, so the digit is 11 - 9 = 2.
        // Remainders 0 and 1 give 11 and 10, which both map to '0'.
        int i4 = 11 - (i % 11);
        char c = (i4 == 10 || i4 == 11) ? '0' : (char) (i4 + 48);
        int i5 = 0;
        int i6 = 11;
        // The second check digit uses the first ten characters, including the first check digit,
        // with weights from 11 down to 2.
        for (int i7 = 0; i7 < 10; i7++) {
            i5 += (((int) strStripFormatting.charAt(i7)) - 48) * i6;
            i6--;
        }
        int i8 = 11 - (i5 % 11);
        char c2 = (i8 == 10 || i8 == 11) ? '0' : (char) (i8 + 48);
        // Both computed digits must equal the characters at index 9 and 10. Otherwise control
        // falls to the final "Cpf invalido" toast.
        if (c == strStripFormatting.charAt(9) && c2 == strStripFormatting.charAt(10)) {
            // The name must be longer than three characters.
            if (this.nameInput.getText().length() <= 3) {
                Toast.makeText(this, "Nome invalido! ", 0).show();
                return;
            } else {
                if (!this.radioOptionTwo.isChecked() && !this.radioOptionOne.isChecked()) {
                    Toast.makeText(this, "seleçao de radio invalida! ", 0).show();
                    return;
                }
                // Starts the signature capture screen through the registered result launcher
                Intent intent = new Intent(this, CaptureSignature.class);
                this.resultLauncher.launch(intent);
                return;
            }
        }
        Toast.makeText(this, "Cpf invalido! ", 0).show();
    }

    public void onRadioButtonClicked2(View view) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_signature);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        this.inventoryId = intent.getStringExtra("IDINVENTORY");
        String stringExtra = intent.getStringExtra("nome_inventario");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(stringExtra);
        }
        this.cpfInput = (EditText) findViewById(R.id.CPFinput);
        this.nameInput = (EditText) findViewById(R.id.NAMEinput);
        this.radioOptionOne = (RadioButton) findViewById(R.id.radioTransportador);
        this.radioOptionTwo = (RadioButton) findViewById(R.id.radioLogistica);
        this.signatureImage = (ImageView) findViewById(R.id.assinaturaBIN);
        this.signatureImage.setVisibility(View.INVISIBLE);
        this.cpfInput.addTextChangedListener(new mask.MaskWatcher(this.cpfInput, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Uses the same preference and the same pass-through of 0, 1, 4, 8, 9 or 10 as
        // SetorAreaActivity. Any other value leaves the orientation unchanged.
        int i = getSharedPreferences("MyPrefsFile3", 0).getInt("Orientation", 1);
        if (i != 0) {
            if (i != 1) {
                if (i == 4) {
                    setRequestedOrientation(4);
                } else if (i == 8) {
                    setRequestedOrientation(8);
                } else if (i == 9) {
                    setRequestedOrientation(9);
                } else if (i == 10) {
                    setRequestedOrientation(10);
                }
            } else {
                setRequestedOrientation(1);
            }
        } else {
            setRequestedOrientation(0);
        }
    }
}
