/*
 * Handles clicks on items of a ChecksActivity list, choosing the behaviour by the mode given at
 * construction. Mode 2 and any unlisted mode pass the click to ItemListAdapter.onChecksItemClick.
 * Modes 0 and 1 only show a short toast. Mode 1 picks one of three reading-mode messages from the
 * IDOPTREADCODE entry of the clicked row's map.
 */
package app.collector;

import android.view.View;
import android.widget.Toast;

import com.welvoria.ChecksActivity;
import com.welvoria.R;

import java.util.HashMap;

public final class ChecksClickListener implements View.OnClickListener
{
    public final int mode;
    public final ItemListAdapter holder;

    public ChecksClickListener(ItemListAdapter adapter, int mode)
    {
        this.mode = mode;
        holder = adapter;
    }

    @Override
    public void onClick(View v)
    {
        String texto;
        // alvo stays 0 when the tag or the map value is not numeric, and 0 selects the
        // modo_leitura_json0 message.
        int alvo = 0;

        switch (mode)
        {
            default:
                ItemListAdapter.onChecksItemClick(holder, v);
                return;

            case 0:
                String prefixo = (((ChecksActivity) holder.activity).getString(R.string.toastsempermissaoedicaoexcluir));
                texto = prefixo;
                break;

            case 1:
                try
                {
                    // The view's tag must hold the row index as text; a tag such as "3" reads the
                    // map at items index 3.
                    int posicao = Integer.parseInt(v.getTag().toString());
                    alvo = Integer.parseInt((String) ((HashMap) holder.items.get(posicao)).get("IDOPTREADCODE"));
                } catch (NumberFormatException nfe)
                {
                }

                if (alvo == 1)
                {
                    prefixo = (((ChecksActivity) holder.activity).getString(R.string.modo_leitura_json1));
                } else
                {
                    if (alvo == 2)
                    {
                        prefixo = (((ChecksActivity) holder.activity).getString(R.string.modo_leitura_json2));
                    } else
                    {
                        prefixo = (((ChecksActivity) holder.activity).getString(R.string.modo_leitura_json0));
                    }
                }
                // An empty logomarcafixa appends the modo_leitura_json_logo line below the
                // reading-mode text.
                if ((((ChecksActivity) holder.activity).logomarcafixa.length())<1)
                {
                    prefixo = prefixo+"\n"+(((ChecksActivity) holder.activity).getString(R.string.modo_leitura_json_logo));
                }
                texto = prefixo;
                break;

            case 2:
                ItemListAdapter.onChecksItemClick(holder, v);
                return;
        }

        // Only modes 0 and 1 reach this point with texto set, because the other branches return
        // first.
        Toast.makeText((((ChecksActivity) holder.activity).getBaseContext()), texto, Toast.LENGTH_SHORT).show();
    }
}
