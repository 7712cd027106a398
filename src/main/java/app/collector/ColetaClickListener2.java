/*
 * Dialog button handler for ColetaActivity whose mode, fixed at construction, picks the action:
 * modes 0 and 4 finalize the area, 2 inserts the current item, 3 resets the entry fields, 8 and 10
 * delete collected rows, 6 marks the area finalized and starts sending it, and 1, 5, 7, 9 and any
 * other value only reload the list. Every branch except modes 3 and 6 ends by calling reloadList.
 * Database work uses the activity's dbHelper within the call.
 */
package app.collector;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.welvoria.ColetaActivity;

public final class ColetaClickListener2 implements DialogInterface.OnClickListener {
   public final int mode;
   public final ColetaActivity activity;

   public ColetaClickListener2(ColetaActivity coletaActivity2, int n) {
      mode = n;
      activity = coletaActivity2;
   }

   /**
    * Both arguments are ignored: n is overwritten with mode at once, so the button pressed does
    * not matter, only the mode this instance was built with.
    */
   public final void onClick(DialogInterface dialogInterface, int n) {
      n = mode;
      if (n != 0) {
         if (n != 1) {
            Object object;
            int n3;
            if (n != 2) {
               if (n != 3) {
                  if (n != 4) {
                     if (n != 5) {
                        if (n != 6) {
                           if (n != 7) {
                              if (n != 8) {
                                 if (n != 9) {
                                    if (n != 10) {
                                       activity.reloadList();
                                    } else {
                                       object = activity;
                                       SQLiteDatabase sQLiteDatabase = ((ColetaActivity)object).dbHelper.getReadableDatabase();
                                       // Mode 10: an areaId of "0" skips the transmitted check;
                                       // for any other area, rows are deleted only if
                                       // isAreaTransmitted returns false, otherwise a toast is
                                       // shown and the database is closed before the early return.
                                       if (!((ColetaActivity)object).areaId.equals("0")) {
                                          n = ((ColetaActivity)object).isAreaTransmitted(sQLiteDatabase) ? 1 : 0;
                                          if (n != 0) {
                                             Toast.makeText(((ColetaActivity)object).getBaseContext(), "Área " + ((ColetaActivity)object).areaName + " já finalizada e trasmitida não pode ser modificada!", Toast.LENGTH_LONG).show();
                                             sQLiteDatabase.close();
                                             activity.reloadList();
                                             return;
                                          }
                                       }
                                       // Removes this inventory's rows for the current area and
                                       // checking counting, with the ids passed as string bind
                                       // arguments.
                                       sQLiteDatabase.execSQL("DELETE FROM coletadados WHERE IDINVENTARIO = ? and idarea = ? and IDCONFERENCIA= ? ", new Object[]{String.valueOf(((ColetaActivity)object).inventoryId), ((ColetaActivity)object).areaId, String.valueOf(((ColetaActivity)object).checkCountingId)});
                                       sQLiteDatabase.close();
                                       activity.reloadList();
                                    }
                                 } else {
                                    activity.reloadList();
                                 }
                              } else {
                                 // Mode 8: removes rows with inventory 0 for the current checking
                                 // counting; here the counting id is joined into the SQL text
                                 // rather than bound.
                                 object = activity;
                                 ((ColetaActivity)object).dbHelper.getReadableDatabase().execSQL("DELETE FROM coletadados WHERE IDINVENTARIO = 0 and IDCONFERENCIA=" + ((ColetaActivity)object).checkCountingId);
                                 activity.reloadList();
                              }
                           } else {
                              activity.reloadList();
                           }
                        } else {
                           object = activity;
                           // Mode 6: once finalizedTransmitted is "S", a press only shows a toast,
                           // because the send branch below sets that flag when it starts a send.
                           if (((ColetaActivity)object).finalizedTransmitted.equals("S")) {
                              Toast.makeText((ColetaActivity)object, 2131755375, Toast.LENGTH_LONG).show();
                           } else {
                              object = (ConnectivityManager)((ColetaActivity)object).getSystemService("connectivity");
                              object = ((ConnectivityManager)object).getActiveNetworkInfo();
                              // Without an active, connected network nothing is written and only a
                              // toast is shown.
                              n = object != null && ((NetworkInfo)object).isConnected() ? 1 : 0;
                              if (n == 0) {
                                 Toast.makeText(activity.getBaseContext(), activity.getString(2131755221), Toast.LENGTH_LONG).show();
                              } else {
                                 object = activity.dbHelper.getWritableDatabase();
                                 Object object2 = "SELECT IDAREA FROM areafinalizado WHERE IDAREA = ? ";
                                 object2 = ((SQLiteDatabase)object).rawQuery((String)object2, new String[]{activity.areaId});
                                 n3 = ((Cursor)object2).getCount();
                                 // With no row for the area yet, one is inserted with FINALIZADO
                                 // and TRASMITIDO both "S"; an existing row only gets FINALIZADO
                                 // set. An insert returning -1 shows a toast, but the send still
                                 // starts.
                                 if (n3 == 0) {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("IDAREA", activity.areaId);
                                    contentValues.put("FINALIZADO", "S");
                                    contentValues.put("TRASMITIDO", "S");
                                    long l = ((SQLiteDatabase)object).insert("areafinalizado", null, contentValues);
                                    if (l == -1L) {
                                        Toast.makeText(activity.getBaseContext(), activity.getString(2131755213), Toast.LENGTH_SHORT).show();
                                    }
                                 } else {
                                    ((SQLiteDatabase)object).execSQL("UPDATE areafinalizado SET FINALIZADO = 'S' WHERE IDAREA = ? ", new Object[]{activity.areaId});
                                 }
                                 ((Cursor)object2).close();
                                 ((SQLiteDatabase)object).close();
                                 // The CollectionSendState is built for the effect of its
                                 // constructor and no reference is kept; its ids come from the
                                 // activity's inventory, counting and area fields.
                                 new CollectionSendState(activity, Boolean.valueOf(false), activity.inventoryId, activity.checkCountingId, activity.areaId, "", null, Boolean.valueOf(true), Boolean.valueOf(false), "");
                                 activity.finalizedTransmitted = "S";
                              }
                           }
                        }
                     } else {
                        activity.reloadList();
                     }
                  } else {
                     object = activity;
                     ((ColetaActivity)object).finalizeArea();
                     activity.reloadList();
                  }
               } else {
                  // Mode 3: barcode is emptied, pallets, layers and boxes go to 0 and quantity to
                  // 1, and the list is not reloaded.
                  object = activity;
                  ((ColetaActivity)object).barcodeEdit.setText("");
                  ((ColetaActivity)object).palletsEdit.setText("0");
                  ((ColetaActivity)object).layersEdit.setText("0");
                  ((ColetaActivity)object).boxesEdit.setText("0");
                  ((ColetaActivity)object).quantityEdit.setText("1");
               }
            } else {
               object = activity;
               ((ColetaActivity)object).insertItem();
               activity.reloadList();
            }
         } else {
            activity.reloadList();
         }
      } else {
         // Mode 0 does the same as mode 4: finalize the area, then reload.
         ColetaActivity coletaActivity = activity;
         coletaActivity.finalizeArea();
         activity.reloadList();
      }
}
}
