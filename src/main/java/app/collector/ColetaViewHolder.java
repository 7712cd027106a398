package app.collector;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder of one collected-item row (layout 2131427417), shared by ItemListAdapter modes 1, 2 and 6.
 * Only mode 1 sets rowContainer.
 */
public final class ColetaViewHolder {
    public TextView barcodeText;
    public TextView qtdText;
    public TextView detailText;
    public TextView infoText;
    public TextView palletsText;
    public TextView palletLabel;
    public TextView rowText;
    public TextView rowLabel;
    public TextView cellText;
    public TextView cellLabel;
    public TextView rowIdText;
    public ImageView plusIcon;
    public LinearLayout rowContainer;
}
