/*
 * Reads the collection identifiers and transmit mode from the starting intent, builds a vertical
 * form in code with a collect-name field, an e-mail field and a send button, and passes the
 * trimmed texts to CollectionSendState when the button is tapped. onCreate creates the fields that
 * onClickTransmit reads, so it must run before any send. Mode "2" only hides the name field. Its
 * text is still read and passed like the others.
 */
package com.welvoria;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.collector.CollectionSendState;

/**
 * Transmit screen, started from ColetaActivity and NewTypeChecksActivity with the extras
 * IDINVENTORY, IDAREA, IDCHECKCOUNTING and idtipotrasmitir ("1" single, "2" inventory, "3" check).
 * It sends the counts of that collection with a collect name and an e-mail address
 * (CollectionSendState, /api/sendcollection).
 */
public class TrasmitirActivity extends AppCompatActivity {

    /**
     * Each value stays null when the intent lacks that extra, and it is passed on to
     * CollectionSendState unchecked.
     */
    public String inventoryId, areaId, checkCountingId, transmitType;
    /**
     * Kept as fields so that onClickTransmit can read them after onCreate has built them.
     */
    public EditText collectNameEdit, emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inventoryId = getIntent().getStringExtra("IDINVENTORY");
        areaId = getIntent().getStringExtra("IDAREA");
        checkCountingId = getIntent().getStringExtra("IDCHECKCOUNTING");
        transmitType = getIntent().getStringExtra("idtipotrasmitir");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the current screen. At a density of 2.0 this gives 32 px on
        // every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        collectNameEdit = new EditText(this);
        collectNameEdit.setHint(R.string.trasmitir_nomecoleta);
        collectNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // GONE also removes the field's space from the layout, so the e-mail field moves up.
        if ("2".equals(transmitType)) collectNameEdit.setVisibility(View.GONE);
        layout.addView(collectNameEdit);

        emailEdit = new EditText(this);
        emailEdit.setHint(R.string.trasmitir_email);
        // Combining the text class with the e-mail variation asks the keyboard for an e-mail
        // layout.
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailEdit);

        Button sendButton = new Button(this);
        sendButton.setText(R.string.menu_transmitir);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onClickTransmit so the same send can also be called with any
                // view.
                onClickTransmit(v);
            }
        });
        layout.addView(sendButton);

        setContentView(layout);
        setTitle(R.string.menu_transmitir);
    }

    public void onClickTransmit(View v) {
        // The new object is not stored, so any work it does starts from its constructor. Trimming
        // keeps leading and trailing spaces out of the e-mail and the collect name.
        new CollectionSendState(this, Boolean.FALSE, inventoryId, checkCountingId, areaId,
                emailEdit.getText().toString().trim(), null, Boolean.FALSE, Boolean.FALSE,
                collectNameEdit.getText().toString().trim());
    }
}
