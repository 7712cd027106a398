/*
 * Plain holder for the five text views and one image view of a check item row, with no behaviour.
 */
package app.collector;

import android.widget.ImageView;
import android.widget.TextView;

public final class CheckItemViewHolder {
    public TextView descriptionText;
    public TextView codeText;
    public TextView qtdText;
    public TextView extraInfo1Text;
    public TextView extraInfo2Text;
    public ImageView checkIcon;
}
