/*
 * Dialog button handler for the checks screen. Mode 0 deletes the locally collected rows of the
 * current check and then reloads the item list; any other mode only reloads it.
 */
package app.collector;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvoria.NewTypeChecksActivity;

public final class ClearCountListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final NewTypeChecksActivity activity;

    public ClearCountListener(NewTypeChecksActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                {
                    // Removes the rows collected for the current check before refreshing
                    SQLiteDatabase readableDatabase = activity.dbHelper.getReadableDatabase();
                    // InsertItemListener writes check rows with IDINVENTARIO 0, so this matches
                    // only rows of this check.
                    String sql = "DELETE FROM coletadados WHERE IDINVENTARIO = 0 and IDCONFERENCIA=" + activity.checkCountingId;
                    readableDatabase.execSQL(sql);
                    Log.d("mk001", sql);
                    activity.loadItems();
                    return;
                }
            default:
                activity.loadItems();
                return;
        }
    }
}
