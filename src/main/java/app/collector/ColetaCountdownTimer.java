package app.collector;

import android.os.CountDownTimer;

import com.welvoria.ColetaActivity;

/**
 * When the countdown ends, connectionChecked is reset to false. Ticks do nothing.
 */
public final class ColetaCountdownTimer extends CountDownTimer {
   public final ColetaActivity activity;

   public ColetaCountdownTimer(ColetaActivity coletaActivity2, long l, long l2) {
      super(l, l2);
      activity = coletaActivity2;
   }

   public final void onFinish() {
      activity.connectionChecked = false;
   }

   public final void onTick(long l) {
   }
}
