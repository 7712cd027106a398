package app.collector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder of one row's views; every field starts null.
 */
public final class RowViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView countView;
    public TextView statusView;
    public TextView extraView;
}
