/*
 * Inserts a run of generated items into a ColetaActivity one by one while stepping its progress
 * dialog, then moves the activity's insertBase on by offset, so a later run starts further along.
 * The activity needs a progressDialog, since both the normal path and the error path dismiss it.
 */
package app.collector;

import android.view.View;

import com.welvoria.ColetaActivity;

public final class ColetaProgressRunnable implements Runnable {
   public final int steps;
   public final int offset;
   public final ColetaActivity activity;

   public ColetaProgressRunnable(ColetaActivity activity, int steps, int offset) {
      this.activity = activity;
      this.steps = steps;
      this.offset = offset;
   }

   public final void run() {
      ColetaActivity coletaActivity = activity;
      try {
         // Only visible fields receive fixed values.
         if (coletaActivity.palletsEdit.getVisibility() == View.VISIBLE) {
            coletaActivity.palletsValue = "2";
         }
         if (coletaActivity.layersEdit.getVisibility() == View.VISIBLE) {
            coletaActivity.layersValue = "3";
         }
         if (coletaActivity.boxesEdit.getVisibility() == View.VISIBLE) {
            coletaActivity.boxesValue = "4";
         }
         coletaActivity.extraInfo = coletaActivity.infoExtraEdit.getText().toString();
         coletaActivity.quantityValue = "1";
         // Codes run from insertBase to steps - 1, e.g. insertBase 0 and steps 3 insert 789123-0,
         // 789123-1 and 789123-2, with a 200 ms pause before each; if insertBase is already at or
         // past steps, nothing is inserted.
         for (int i = coletaActivity.insertBase; i < steps; ++i) {
            Thread.sleep(200L);
            coletaActivity.progressDialog.incrementProgressBy(1);
            StringBuilder sb = new StringBuilder("789123-");
            sb.append(i);
            coletaActivity.codeValue = sb.toString();
            coletaActivity.insertItem();
         }
         coletaActivity.progressDialog.dismiss();
      } catch (Exception exception) {
         exception.printStackTrace();
         coletaActivity.progressDialog.dismiss();
      }
      // This runs even after an exception, whose branch closes the dialog as well.
      coletaActivity.insertBase += offset;
   }
}
