/*
 * Dialog button handler serving two dialogs, told apart by mode, with target cast to a different
 * type in each: mode 0 gets a RemoteTask whose target is a CreateNewAccountActivity, and any other
 * mode a ClickHandler whose target is an ItemListAdapter on a SetorAreaActivity. The area branch
 * marks the area chosen by a long press as finalized and transmitted in areafinalizado, starts a
 * CollectionSendState for it and reloads the screen's data. The account branch returns to
 * MainActivity after a successful creation.
 */
package app.collector;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.welvoria.CreateNewAccountActivity;
import com.welvoria.MainActivity;
import com.welvoria.SetorAreaActivity;

import java.util.ArrayList;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final Object target;

    public ConfirmDialogClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (mode != 0) {
            ArrayList finalizedFlags = SetorAreaActivity.finishedFlags;
            ClickHandler clickHandler = (ClickHandler) target;
            // An area whose finishedFlags entry is already "S" skips the database write and goes
            // straight to the send; finishedFlags and areaIds are both indexed by
            // selectedPosition.
            if (!((String) finalizedFlags.get(((SetorAreaActivity) ((ItemListAdapter) clickHandler.target).activity).selectedPosition)).equals("S")) {
                SetorAreaActivity areaActivity = (SetorAreaActivity) ((ItemListAdapter) clickHandler.target).activity;
                int position = areaActivity.selectedPosition;
                String areaId = (String) SetorAreaActivity.areaIds.get(position);
                SQLiteDatabase writableDatabase = SetorAreaActivity.dbHelper.getWritableDatabase();
                Cursor cursor = writableDatabase.rawQuery("SELECT IDAREA FROM areafinalizado WHERE IDAREA = ? ", new String[]{areaId});
                // With no row yet, one is inserted; otherwise both FINALIZADO and TRASMITIDO are
                // set to "S". A failed insert, returning -1, shows a toast, but the send still
                // starts.
                if (cursor.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("IDAREA", areaId);
                    values.put("FINALIZADO", "S");
                    values.put("TRASMITIDO", "S");
                    if (writableDatabase.insert("areafinalizado", null, values) == -1L) {
                        Toast.makeText(areaActivity.getBaseContext(), areaActivity.getString(2131755213), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    writableDatabase.execSQL("UPDATE areafinalizado SET TRASMITIDO = 'S', FINALIZADO = 'S' WHERE IDAREA = ? ", new Object[]{areaId});
                }
                cursor.close();
                writableDatabase.close();
            }

            SetorAreaActivity setorAreaActivity = (SetorAreaActivity) ((ItemListAdapter) clickHandler.target).activity;
            // The send uses counting id "0" and selectedAreaId, which ItemLongClickListener sets
            // together with selectedPosition.
            new CollectionSendState(setorAreaActivity, Boolean.FALSE, SetorAreaActivity.inventoryId, "0", setorAreaActivity.selectedAreaId, "", null, Boolean.FALSE, Boolean.TRUE, "");
            SetorAreaActivity.loadDataFromDatabase();
        } else {
            CreateNewAccountActivity createNewAccountActivity = (CreateNewAccountActivity) ((RemoteTask) target).target;
            // Only a success of 1 returns to MainActivity; otherwise the dialog just closes.
            if (createNewAccountActivity.success == 1) {
                Log.d("mk001:", "finish...");
                Intent intent = new Intent(createNewAccountActivity.getApplicationContext(), MainActivity.class);
                // Clears activities above an existing MainActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                createNewAccountActivity.startActivity(intent);
            }
        }
    }
}
