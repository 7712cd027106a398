package app.collector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's view references. Each field stays null until assigned.
 */
public final class ItemViewHolder {
    public TextView detailView;
    public ImageView iconView;
    public TextView statusView;
    public TextView subtitleView;
    public ImageView statusIcon;
    public TextView titleView;
}
