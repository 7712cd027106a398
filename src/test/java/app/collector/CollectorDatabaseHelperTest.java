/*
 * Opens the app's SQLite database through CollectorDatabaseHelper under Robolectric and checks
 * rules that the schema itself enforces. These are the defaults and id numbering of the counts
 * table and a uniqueness rule on inventory items. A third test checks how HandleCodeConfig parses
 * its pipe-separated text, keeping defaults when that text is short or not numeric.
 */
package app.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectorDatabaseHelperTest {

    @Test
    public void aNewCountRowTakesItsDefaultsAndANewId() {
        SQLiteDatabase db = new CollectorDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("CODIGO", "7891000100103");
        row.put("QTD", 2.5);
        // The first row is deleted before the second insert, so a second id of first+1 shows that
        // a freed id is not handed out again.
        long first = db.insertOrThrow("coletadados", null, row);
        db.delete("coletadados", "ID=?", new String[]{String.valueOf(first)});
        long second = db.insertOrThrow("coletadados", null, row);
        assertEquals(first + 1, second);
        // After the delete only the second row remains, so moveToFirst reads that row.
        try (Cursor c = db.rawQuery("SELECT IDINVENTARIO, IDAREA, IDCONFERENCIA, QTD, DATAHORA FROM coletadados", null)) {
            c.moveToFirst();
            // Identifier columns that were never set are expected to read back as 0, and DATAHORA
            // is expected to be filled in.
            assertEquals(0, c.getInt(0));
            assertEquals(0, c.getInt(1));
            assertEquals(0, c.getInt(2));
            assertEquals(2.5, c.getDouble(3), 0);
            assertNotNull(c.getString(4));
        }
    }

    @Test(expected = SQLiteConstraintException.class)
    public void anItemCodeIsKeptOncePerInventory() {
        SQLiteDatabase db = new CollectorDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues item = new ContentValues();
        item.put("CODIGO", "123");
        item.put("IDINVENTARIO", 7);
        item.put("DESCRICAO", "Caixa");
        // The same code is accepted under inventories 7 and 8. The third insert repeats code 123
        // in inventory 8 and must throw.
        db.insertOrThrow("itensinventario", null, item);
        item.put("IDINVENTARIO", 8);
        db.insertOrThrow("itensinventario", null, item);
        db.insertOrThrow("itensinventario", null, item);
    }

    @Test
    public void handleCodeConfigParsesItsFieldsOrKeepsTheDefaults() {
        // The expected values are one less than the positions in the text: 2 gives 1, 6 gives 5
        // and 8 gives 7. The "*" in the first slot gives a length of 0.
        HandleCodeConfig parsed = new HandleCodeConfig("*|3|2,4|6,2|8,5");
        assertEquals(0, parsed.handleLength);
        assertEquals('3', parsed.handleCharInitial);
        assertEquals(1, parsed.firstBeginIndex);
        assertEquals(4, parsed.firstLength);
        assertEquals(5, parsed.secondBeginIndex);
        assertEquals(7, parsed.thirdBeginIndex);
        assertEquals(5, parsed.thirdLength);

        // With only three fields, none of them is applied. The length stays at its default of 13,
        // not 14, and the first begin stays at 1.
        HandleCodeConfig wrongCount = new HandleCodeConfig("14|3|2,4");
        assertEquals(13, wrongCount.handleLength);
        assertEquals(1, wrongCount.firstBeginIndex);

        // A non-numeric begin keeps its default of 1, while the length 14, the character and the
        // later positions are still read.
        HandleCodeConfig partial = new HandleCodeConfig("14|3|x,4|6,2|8,5");
        assertEquals(14, partial.handleLength);
        assertEquals('3', partial.handleCharInitial);
        assertEquals(1, partial.firstBeginIndex);
        assertEquals(5, partial.secondBeginIndex);
    }
}
