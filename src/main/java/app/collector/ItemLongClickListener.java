/*
 * Long-press handler shared by four list screens, with mode choosing the host type and what it
 * records. Modes 0 and 1 store the row's colid text as selectedRowId on ColetaActivity or
 * selectedRow on ConsultarActivity. Mode 2 stores the area id at the pressed position and the
 * position itself on SetorAreaActivity. Any other mode stores the colid text as selectedPosition
 * on SubColetaActivity.
 */
package app.collector;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvoria.ColetaActivity;
import com.welvoria.ConsultarActivity;
import com.welvoria.R;
import com.welvoria.SetorAreaActivity;
import com.welvoria.SubColetaActivity;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
   public final int mode;
   public final AppCompatActivity host;

   public ItemLongClickListener(AppCompatActivity object, int n) {
      mode = n;
      host = object;
   }

   public final boolean onItemLongClick(AdapterView adapterView, View object, int n, long l) {
      int n2 = mode;
      if (n2 != 0) {
         if (n2 != 1) {
            if (n2 != 2) {
               object = (TextView)((View)object).findViewById(R.id.colid);
               ((SubColetaActivity)host).selectedPosition = ((TextView)object).getText().toString();
            } else {
               String string2 = (String)SetorAreaActivity.areaIds.get(n);
               ((SetorAreaActivity)host).selectedAreaId = string2;
               ((SetorAreaActivity)host).selectedPosition = n;
            }
         } else {
            n2 = R.id.colid;
            object = (TextView)((View)object).findViewById(n2);
            ((ConsultarActivity)host).selectedRow = ((TextView)object).getText().toString();
         }
      } else {
         n2 = R.id.colid;
         object = (TextView)((View)object).findViewById(n2);
         ((ColetaActivity)host).selectedRowId = ((TextView)object).getText().toString();
      }
      // Returning false leaves the long click unconsumed, so other long-click handling, such as a
      // context menu, still runs.
      return false;
   }
}
