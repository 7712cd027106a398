/*
 * A countdown whose ticks do nothing; when it runs out, it sets connectionChecked on the given
 * ColetaActivity back to false, so only the total duration passed to the constructor matters.
 */
package app.collector;

import android.os.CountDownTimer;

import com.welvoria.ColetaActivity;

public final class ColetaCountdownTimer extends CountDownTimer {
   public final ColetaActivity activity;

   public ColetaCountdownTimer(ColetaActivity activity, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.activity = activity;
   }

   public final void onFinish() {
      activity.connectionChecked = false;
   }

   public final void onTick(long l) {
   }
}
