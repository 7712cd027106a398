/*
 * Groups four text views and two image views of one list row as plain public fields.
 */
package app.collector;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder3
{
    public TextView qtyView;
    public ImageView statusIcon;
    public TextView nameView;
    public TextView descView;
    public ImageView iconView;
    public TextView codeView;
}
