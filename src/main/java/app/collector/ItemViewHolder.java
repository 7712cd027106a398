/*
 * Holds the views of one list row: read-code text and icon, employee control text and icon, date
 * text and description.
 */
package app.collector;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView readCode;
    public ImageView readCodeIcon;
    public TextView employeeControl;
    public TextView dateInfo;
    public ImageView employeeIcon;
    public TextView description;
}
