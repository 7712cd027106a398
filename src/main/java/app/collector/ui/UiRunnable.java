/*
 * A single Runnable class that picks its action by switching on kind. target must match the type
 * that case casts to, or a ClassCastException is thrown. Kinds 5, 7 and 10 take the activity from
 * an ActivityHolder's payload, and 6, 8 and 11 cast target directly. Any kind outside 5 to 11 does
 * nothing.
 */
package app.collector.ui;

import app.collector.RemoteTask;
import app.collector.compat.ActivityHolder;

import com.welvoria.ColetaActivity;
import com.welvoria.ConsultarActivity;
import com.welvoria.ExportActivity;
import com.welvoria.SubColetaActivity;

/**
 * Tagged Runnable: kind decides which type target holds. 5, 7 and 10 resume the scanner that an
 * ActivityHolder paused after a scan; 6, 8 and 11 resume the scanner an activity reopened in
 * onResume; 9 closes the export dialog of a RemoteTask.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                ((ColetaActivity) ((ActivityHolder) target).payload).barcodeView.resume();
                return;
            case 6:
                ((ColetaActivity) target).barcodeView.resume();
                return;
            case 7:
                ((ConsultarActivity) ((ActivityHolder) target).payload).barcodeView.resume();
                return;
            case 8:
                ConsultarActivity consultar = (ConsultarActivity) target;
                consultar.barcodeView.resume();
                // When continuous mode is off, resuming alone does not request a scan, so a single
                // decode is requested again with the activity's callback.
                if (!consultar.continuousMode) {
                    consultar.barcodeView.decodeSingle(consultar.scanCallback);
                }
                return;
            case 9:
                ((ExportActivity) ((RemoteTask) target).target).progressDialog.dismiss();
                return;
            case 10:
                ((SubColetaActivity) ((ActivityHolder) target).payload).barcodeView.resume();
                return;
            case 11:
                SubColetaActivity subColeta = (SubColetaActivity) target;
                subColeta.barcodeView.resume();
                // Same as kind 8, with SubColetaActivity's flag and callback.
                if (!subColeta.continuousOn) {
                    subColeta.barcodeView.decodeSingle(subColeta.decodeCallback);
                }
                return;
        }
    }
}
