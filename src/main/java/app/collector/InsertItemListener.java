/*
 * Saves the quantity typed in a dialog for one item code of the current check in the local
 * coletadados table, then reloads the checks screen. A code not yet counted in this check gets a
 * new row. For a code already counted, the quantity and timestamp of its latest row are replaced,
 * so a repeated entry overwrites the count rather than adding to it.
 */
package app.collector;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.welvoria.NewTypeChecksActivity;

public final class InsertItemListener implements DialogInterface.OnClickListener {

    public final ItemListAdapter owner;
    public final EditText quantityField;
    public final String itemCode;

    public InsertItemListener(ItemListAdapter owner, EditText quantityField, String itemCode) {
        this.owner = owner;
        this.quantityField = quantityField;
        this.itemCode = itemCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String quantity = quantityField.getText().toString();
        NewTypeChecksActivity checksActivity = (NewTypeChecksActivity) owner.activity;
        String checkId = checksActivity.checkCountingId;
        Log.d("mk001", " InsertItem: ");
        SQLiteDatabase writableDatabase = checksActivity.dbHelper.getWritableDatabase();
        // The count matches code, check and IDINVENTARIO 0; it serves only to choose between
        // insert and update.
        long existingCount = DatabaseUtils.longForQuery(writableDatabase,
                "SELECT COUNT(*) FROM coletadados WHERE codigo = ? and IDCONFERENCIA=? and  IDINVENTARIO='0' ",
                new String[] {String.valueOf(itemCode), String.valueOf(checkId)});
        Log.d("mk001", "db_count :" + existingCount);
        ContentValues values = new ContentValues();
        values.put("CODIGO", itemCode);
        // The quantity is stored as the text typed, with no parsing.
        values.put("QTD", quantity);
        values.put("IDINVENTARIO", "0");
        values.put("IDAREA", "0");
        values.put("IDCONFERENCIA", checkId);
        Log.d("mk001 insert ", values.toString());
        long insertedRow = 0L;
        if (existingCount == 0L) {
            insertedRow = writableDatabase.insert("coletadados", null, values);
        } else {
            // Updates the most recent row for this code instead of adding a new one
            String setClause = "SET DATAHORA = CURRENT_TIMESTAMP ,QTD = ?";
            // max(ROWID) picks the last inserted of possibly several matching rows, so only one
            // row changes.
            String updateSql = "UPDATE coletadados " + setClause
                    + " WHERE ROWID = (select max(ROWID) from coletadados where codigo = ?"
                    + " and IDCONFERENCIA=? and  IDINVENTARIO='0' and IDAREA ='0') ";
            writableDatabase.execSQL(updateSql,
                    new Object[] {quantity, String.valueOf(itemCode), String.valueOf(checkId)});
            Log.d("mk001 SQL:", updateSql);
        }
        // insertedRow stays 0 on the update path, so the message appears only after a failed
        // insert, for which insert returns -1.
        if (insertedRow == -1L) {
            Toast.makeText(checksActivity, checksActivity.getString(2131755213), Toast.LENGTH_SHORT).show();
        }
        // The database is closed before loadItems runs.
        writableDatabase.close();
        checksActivity.loadItems();
    }
}
