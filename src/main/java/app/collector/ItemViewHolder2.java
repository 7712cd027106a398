package app.collector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder of one list row's views; every field starts null.
 */
public final class ItemViewHolder2 {
    public TextView nameView;
    public TextView codeView;
    public TextView quantityView;
    public TextView dateView;
    public TextView areaView;
    public ImageView iconView;
}
