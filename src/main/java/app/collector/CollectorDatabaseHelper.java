/*
 * Defines the SQLite schema of the collector database and migrates older copies up to schema
 * version 10. Android's SQLiteOpenHelper calls onCreate once, when the database file does not
 * exist yet, and that method builds every table in its final shape. When the stored version is
 * lower, it calls onUpgrade instead, which walks a chain of version checks from the stored version
 * upward. Both paths have to end with the same columns, so a new column goes into onCreate and
 * into a new step at the end of onUpgrade, with the version number raised.
 */
package app.collector;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class CollectorDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passing 10 as the version makes the helper call onUpgrade for any stored database at a lower
     * version, and a null factory leaves cursor creation to the default.
     */
    public CollectorDatabaseHelper(Context context) {
        super(context, "db_collector", null,  10 );
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql;
        // CODIGO is the only key of itens, so inserting a second row with the same code fails, and
        // REQDATA reads 0 when an insert leaves it out.
        sql = "CREATE TABLE itens (CODIGO TEXT not null , DESCRICAO TEXT  not null, INFO1 TEXT, INFO2 TEXT, " + 
                "REQDATA INTEGER not null DEFAULT 0, ORDEM INTEGER, QTYCOMPARE REAL, primary key (CODIGO)  );";
        sqLiteDatabase.execSQL(sql);
        // The composite key lets the same CODIGO appear once per IDINVENTARIO, so one item code
        // can be listed for several inventories but not twice in the same one; itensconferencia
        // below does the same per IDCONFERENCIA.
        sql = "CREATE TABLE itensinventario (CODIGO TEXT not null , " +
                "IDINVENTARIO INTEGER not null , DESCRICAO TEXT not null, INFO1 TEXT, " +
                "INFO2 TEXT, REQDATA INTEGER not null DEFAULT 0, ORDEM INTEGER, QTYCOMPARE REAL, "+
                "primary key (CODIGO, IDINVENTARIO)  );";
        sqLiteDatabase.execSQL(sql);

        sql = "CREATE TABLE itensconferencia (CODIGO TEXT not null , " +
                "IDCONFERENCIA INTEGER not null , DESCRICAO TEXT not null, INFO1 TEXT, " +
                "INFO2 TEXT, REQDATA INTEGER not null DEFAULT 0, ORDEM INTEGER, QTYCOMPARE REAL, "+
                "primary key (CODIGO, IDCONFERENCIA)  );";
        sqLiteDatabase.execSQL(sql);

        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; the three id columns
        // default to 0 when omitted, and DATAHORA is filled with the UTC insert time as
        // "YYYY-MM-DD HH:MM:SS" text.
        sql = "CREATE TABLE coletadados ( ID INTEGER PRIMARY KEY AUTOINCREMENT not null, " +
                "IDINVENTARIO INTEGER not null DEFAULT 0, IDAREA     INTEGER not null DEFAULT 0, " +
                "CODIGO TEXT not null , " +
                "INFOEXTRA TEXT, "+
                "QTD REAL not null ," +
                "IDCONFERENCIA INTEGER not null DEFAULT 0, "+
                "QTDPAL INTEGER,"+
                "CMD INTEGER,"+
                "BOX INTEGER,"+
                "DESCRICAO TEXT, " +
                "DATAHORA DATETIME not null DEFAULT CURRENT_TIMESTAMP);";
        sqLiteDatabase.execSQL(sql);
        // Yes/no style settings such as ALLOWDATAEDIT and EMPLOYEECONTROL are stored as text
        // defaulting to 'N', and IDOPTLISTMODE defaults to the text '1', not a number.
        sql = "CREATE TABLE inventario ( IDINVENTARIO INTEGER PRIMARY KEY not null , " +
                            "DESCRICAO    TEXT    ," +
                            "OPC_LERBASE  TEXT    ," +
                            "IDOPTLISTMODE TEXT not null DEFAULT '1'," +
                            "ALLOWDATAEDIT TEXT not null DEFAULT 'N'," +
                            "IDOPTPALLET  INTEGER not null DEFAULT 1," +
                            "EMPLOYEECONTROL TEXT not null DEFAULT 'N'," +
                            "QTYITEMS INTEGER not null DEFAULT 0," +
                            "CUSTOMFUNCTIONS TEXT ," +
                            "DATAUPD      TEXT    );";
        sqLiteDatabase.execSQL(sql);
        sql = "CREATE TABLE setor ( IDSETOR  INTEGER PRIMARY KEY not null , " +
                "IDINVENTARIO      INTEGER not null , " +
                "NOMESETOR         TEXT    ," +
                "QTDAREA           INTEGER ," +//quantidade de área no setor
                "QTDAREAFINALIZADA INTEGER );";   //quantidade de área finalizada no setor;
        sqLiteDatabase.execSQL(sql);
        sql = "CREATE TABLE area ( IDAREA     INTEGER PRIMARY KEY not null , " +
                "IDSETOR    INTEGER not null , " +
                "AREANAME   TEXT     ," +
                "RANGEAREA  INTEGER );";
        sqLiteDatabase.execSQL(sql);
        sql = "CREATE TABLE areafinalizado ( IDAREA INTEGER PRIMARY KEY not null , " +
                                    "FINALIZADO    TEXT," +
                                    "TRASMITIDO    TEXT " +
                                    ");";
        sqLiteDatabase.execSQL(sql);
        // Unlike inventario, IDOPTPALLET and EMPLOYEECONTROL may be null here, which matches the
        // conferencia table that the version 4 upgrade step creates.
        sql = "CREATE TABLE conferencia ( IDCONFERENCIA INTEGER PRIMARY KEY not null , " +
                                "DESCRICAO    TEXT    ," +
                                "OPC_LERBASE  TEXT    ," +
                                "IDOPTLISTMODE TEXT not null DEFAULT '1',"+
                                "ALLOWDATAEDIT TEXT not null DEFAULT 'N',"+
                                "IDOPTPALLET  INTEGER ," +
                                "EMPLOYEECONTROL TEXT ," +
                                "QTYITEMS INTEGER not null DEFAULT 0,"+
                                "CUSTOMFUNCTIONS TEXT ," +
                                "SOURCEINVENTORY INTEGER,"+
                                "CHECKMODE INTEGER not null DEFAULT 1,  "+
                        "DATEINFO      TEXT    );";
        sqLiteDatabase.execSQL(sql);

        Log.d("mk001", "xyx: onCreate");
    }
    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql;

        // Each check is a plain if rather than else-if, so a database at version 1 runs every step
        // from 2 through 10 in order, and a later step can rely on tables or columns added by an
        // earlier one.
        if (oldVersion < 2) {
           sql = "ALTER TABLE coletadados ADD COLUMN INFOEXTRA TEXT";
           sqLiteDatabase.execSQL(sql);
        }
        if (oldVersion < 3)
            sqLiteDatabase.execSQL("ALTER TABLE coletadados ADD COLUMN QTDPAL INTEGER");
        if (oldVersion < 4) {
            // SQLite only accepts a NOT NULL column in ALTER TABLE ADD COLUMN when it has a
            // non-null default, which is why every not-null addition here carries DEFAULT;
            // existing rows take that default value.
            sqLiteDatabase.execSQL("ALTER TABLE inventario ADD COLUMN IDOPTPALLET INTEGER not null DEFAULT 1");
            sqLiteDatabase.execSQL("ALTER TABLE inventario ADD COLUMN EMPLOYEECONTROL TEXT not null DEFAULT 'N'");
            sqLiteDatabase.execSQL("ALTER TABLE coletadados ADD COLUMN IDCONFERENCIA INTEGER not null DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE coletadados ADD COLUMN CMD INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE coletadados ADD COLUMN BOX INTEGER");
            sqLiteDatabase.execSQL("ALTER TABLE area ADD COLUMN AREANAME TEXT");
            // conferencia and itensconferencia are created in their version 4 shape; steps 6 to 10
            // then add REQDATA, QTYITEMS, CUSTOMFUNCTIONS, SOURCEINVENTORY, CHECKMODE and
            // QTYCOMPARE to reach the onCreate layout.
            sqLiteDatabase.execSQL("CREATE TABLE conferencia ( IDCONFERENCIA INTEGER PRIMARY KEY not null , " +
                                                    "DESCRICAO    TEXT    ," +
                                                    "OPC_LERBASE  TEXT    ," +
                                                    "IDOPTLISTMODE TEXT not null DEFAULT '1',"+
                                                    "ALLOWDATAEDIT TEXT not null DEFAULT 'N',"+
                                                    "IDOPTPALLET  INTEGER ," +
                                                    "EMPLOYEECONTROL TEXT ," +
                                            "DATEINFO      TEXT    );");

            sqLiteDatabase.execSQL("CREATE TABLE itensconferencia (CODIGO TEXT not null , " +
                                                "IDCONFERENCIA INTEGER not null , DESCRICAO TEXT not null, INFO1 TEXT, " +
                                                "INFO2 TEXT, ORDEM INTEGER, primary key (CODIGO, IDCONFERENCIA)  );");
        }
        if (oldVersion < 5) {
            sqLiteDatabase.execSQL("ALTER TABLE inventario ADD COLUMN IDOPTLISTMODE TEXT not null DEFAULT '1'");
            sqLiteDatabase.execSQL("ALTER TABLE inventario ADD COLUMN ALLOWDATAEDIT TEXT not null DEFAULT 'N'");
            // a conferencia table created by the version 4 step above already has these columns
            if (oldVersion >= 4) {
                sqLiteDatabase.execSQL("ALTER TABLE conferencia ADD COLUMN IDOPTLISTMODE TEXT not null DEFAULT '1'");
                sqLiteDatabase.execSQL("ALTER TABLE conferencia ADD COLUMN ALLOWDATAEDIT TEXT not null DEFAULT 'N'");
            }
            sqLiteDatabase.execSQL("ALTER TABLE coletadados ADD COLUMN DESCRICAO TEXT");
        }
        if (oldVersion < 6) {
            // Because this runs after step 4, itensconferencia already exists here even for
            // databases older than version 4.
            sqLiteDatabase.execSQL("ALTER TABLE itens ADD COLUMN REQDATA INTEGER not null DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE itensinventario ADD COLUMN REQDATA INTEGER not null DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE itensconferencia ADD COLUMN REQDATA INTEGER not null DEFAULT 0");
        }
        // Steps 7 to 10 alter conferencia, which by now exists through step 4 for databases that
        // started below version 4.
        if (oldVersion < 7) {
            sqLiteDatabase.execSQL("ALTER TABLE inventario ADD COLUMN QTYITEMS INTEGER not null DEFAULT 0");
            sqLiteDatabase.execSQL("ALTER TABLE conferencia ADD COLUMN QTYITEMS INTEGER not null DEFAULT 0");
        }
        if (oldVersion < 8) {
            sqLiteDatabase.execSQL("ALTER TABLE inventario ADD COLUMN CUSTOMFUNCTIONS TEXT ");
            sqLiteDatabase.execSQL("ALTER TABLE conferencia ADD COLUMN CUSTOMFUNCTIONS TEXT ");
        }
        if (oldVersion < 9) {
            sqLiteDatabase.execSQL("ALTER TABLE conferencia ADD COLUMN SOURCEINVENTORY INTEGER ");
        }
        // CHECKMODE gets DEFAULT 1 so existing rows read the same value a fresh insert gets, while
        // QTYCOMPARE is nullable and stays null on old item rows.
        if (oldVersion < 10) {
            sqLiteDatabase.execSQL("ALTER TABLE conferencia ADD COLUMN CHECKMODE INTEGER not null DEFAULT 1 ");
            sqLiteDatabase.execSQL("ALTER TABLE itens ADD COLUMN QTYCOMPARE REAL ");
            sqLiteDatabase.execSQL("ALTER TABLE itensinventario ADD COLUMN QTYCOMPARE REAL ");
            sqLiteDatabase.execSQL("ALTER TABLE itensconferencia ADD COLUMN QTYCOMPARE REAL ");
        }
    }
}
