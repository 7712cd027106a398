package app.collector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder of one row's views; every field starts null.
 */
public final class RowViewHolder {
    public ImageView tipoImgViewTrash;
    public TextView areaMovimento;
    public TextView setorArea;
    public TextView setorAreaVazia;
    public TextView centroCusto;
    public TextView subColeta;
    public TextView uman;
}
