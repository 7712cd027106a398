/*
 * Handles dialog button presses by a mode code fixed at construction. Modes 0, 2, 3 and 6 cancel
 * the dialog, and mode 3 also logs the cancel. Mode 8 reloads SetorAreaActivity data through its
 * static loadDataFromDatabase. Modes 1, 4, 5 and 7 and any unlisted value do nothing.
 */
package app.collector;

import android.content.DialogInterface;
import android.util.Log;

import com.welvoria.SetorAreaActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener
{
    public final int mode;

    public DialogActionListener(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            case 0:
                dialog.cancel();
                break;

            case 1:
                break;

            case 2:
                dialog.cancel();
                return;

            case 3:
                dialog.cancel();
                Log.d("mk007 ", " cancelou");
                break;

            case 6:
                dialog.cancel();
                break;

            case 4:
            case 5:
                return;

            case 8:
                // Used as the "no" button of the area confirmation dialog in ClickHandler, so
                // declining refreshes the area data.
                SetorAreaActivity.loadDataFromDatabase();
                break;

            case 7:
                break;
        }
    }

    private void emptyA()
    {
    }

    private void emptyB()
    {
    }

    private void emptyC()
    {
    }

    private void emptyD()
    {
    }

    private void emptyE()
    {
    }

    private void emptyF()
    {
    }

    private void emptyG()
    {
    }

    private void emptyH()
    {
    }

    private void emptyI()
    {
    }
}
