/*
 * Dispatches button clicks by an action code, casting target to the type that action expects. That
 * type is a ChecksActivity, an InventariosActivity, an ItemListAdapter whose activity is a
 * ConsultarActivity, SetorAreaActivity or SubColetaActivity, an ActionMode or a Toolbar. The list
 * actions read the row index from the clicked view's tag and store the selected row on the
 * activity. They then open a confirmation dialog whose buttons go to ConsultarDialogClickListener,
 * ConfirmDialogClickListener, SubColetaDialogListener or DialogActionListener, with this handler
 * passed along where a listener takes it. A target of the wrong type for its action throws
 * ClassCastException on the cast.
 */
package app.collector;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welvoria.R;
import com.welvoria.SetorAreaActivity;

import java.util.HashMap;

import com.google.android.material.snackbar.Snackbar;

public final class ClickHandler implements View.OnClickListener
{
    /**
     * Selects the branch in onClick; the same value must be paired with a target of the matching
     * type.
     */
    public final int action;
    /**
     * Held as Object, so the only check on its type is the cast made in each branch.
     */
    public final Object target;

    public ClickHandler(int action, Object target)
    {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view)
    {
        // Actions 0 to 4, 8 and 9 have their own branches; any other value does nothing.
        switch (action)
        {
            case 0:
                com.welvoria.ChecksActivity checks = ((com.welvoria.ChecksActivity) target);

                checks.reloadChecksFromServer();
                return;

            case 1:
                // A tag that is not numeric leaves the index at 0, so the first row is used.
                int adapterPosition = 0;
                try {
                    adapterPosition = Integer.parseInt(view.getTag().toString());
                } catch (NumberFormatException numberFormatException) {}

                ItemListAdapter adapter = (ItemListAdapter) target;

                com.welvoria.ConsultarActivity consultar = (com.welvoria.ConsultarActivity) adapter.activity;
                // The row id at that position is recorded on the activity before any dialog
                // appears.
                consultar.selectedRow = (String) consultar.rowIds.get(adapterPosition);

                // When deletion is disabled, only a long snackbar explains why and no dialog
                // opens.
                if (consultar.deletionDisabled) {
                    Snackbar.make(consultar.findViewById(android.R.id.content), consultar.getString(R.string.log_excluir_status), Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(consultar);
                    dialogBuilder.setTitle(consultar.getString(R.string.excluir_title));
                    dialogBuilder.setIcon(R.drawable.delete);

                    StringBuilder messageBuilder = new StringBuilder(consultar.getString(R.string.excluir_msg) + " \n");
                    // The message reads as excluir_msg, then "codigo:<barcode>" and
                    // "quantidade:<qtd>" on their own lines, all taken from the row's map.
                    messageBuilder.append(consultar.getString(R.string.sw_geral_codigo)).append(":").append((String) ((HashMap) adapter.items.get(adapterPosition)).get("barcode"));
                    messageBuilder.append(" \n").append(consultar.getString(R.string.sw_geral_quantidade)).append(":").append((String) ((HashMap) adapter.items.get(adapterPosition)).get("qtd"));

                    String detalhes = adapter.buildDetailText(adapterPosition);

                    // The adapter's detail text is appended on a further line only when it is
                    // non-empty.
                    if (detalhes.length() > 0) {
                        messageBuilder.append(" \n").append(detalhes);
                    }

                    dialogBuilder.setMessage(messageBuilder.toString());
                    // Both buttons use ConsultarDialogClickListener with this handler, told apart
                    // by mode 0 for yes and 1 for no.
                    dialogBuilder.setPositiveButton(R.string.excluir_sim, new ConsultarDialogClickListener(this, 0));
                    dialogBuilder.setNegativeButton(R.string.excluir_nao, new ConsultarDialogClickListener(this, 1));

                    dialogBuilder.create().show();
                }
                return;

            case 2:
                com.welvoria.InventariosActivity inventarios = ((com.welvoria.InventariosActivity) target);

                inventarios.refreshInventories();
                return;

            case 3:
                int position = 0;
                try {
                    position = Integer.parseInt(view.getTag().toString());
                } catch (NumberFormatException numberFormatException) {}

                ItemListAdapter areaAdapter = (ItemListAdapter) target;
                com.welvoria.SetorAreaActivity setorArea = (com.welvoria.SetorAreaActivity) areaAdapter.activity;

                // The static SetorAreaActivity lists are all read at the adapter position, so each
                // must have at least position + 1 entries.
                setorArea.selectedAreaId = (String) SetorAreaActivity.areaIds.get(position);

                // Each of these three assignments overwrites the one before, so
                // selectedQuantitySum ends with the quantitySums entry. All three lists are still
                // indexed, so each must reach this position.
                setorArea.selectedQuantitySum = (String) SetorAreaActivity.readingCounts.get(position);
                setorArea.selectedQuantitySum = (String) SetorAreaActivity.distinctCodeCounts.get(position);
                setorArea.selectedQuantitySum = (String) SetorAreaActivity.quantitySums.get(position);

                setorArea.selectedAreaRange = (String) areaAdapter.items.get(position);

                // When empty areas are not allowed, an area whose quantity sum is "0" gets only a
                // warning dialog with an OK button.
                if (!setorArea.emptyAreaAllowed && setorArea.selectedQuantitySum.equals("0")) {
                    AlertDialog.Builder emptyAreaDialog = new AlertDialog.Builder(setorArea);
                    emptyAreaDialog.setTitle(setorArea.getString(R.string.area_setor_titulo));
                    emptyAreaDialog.setIcon(R.drawable.warning);
                    emptyAreaDialog.setMessage(R.string.desabilitado_area_vazia_titulo);
                    emptyAreaDialog.setPositiveButton(android.R.string.ok, null);
                    emptyAreaDialog.create().show();
                } else {
                    String confirmPrefix = "";

                    // Reaching here with a sum of "0" means empty areas are allowed, so the
                    // validation prefix is added. For example, a sum of "0" with finishedFlags "S"
                    // yields that prefix followed by the sector-finalized text.
                    if (setorArea.selectedQuantitySum.equals("0")) {
                        confirmPrefix = setorArea.getString(R.string.area_setor_confirmar_validar_area);
                    }

                    String confirmMessage = confirmPrefix + setorArea.getString(R.string.area_setor_confirmar_sucesso);

                    if (SetorAreaActivity.finishedFlags.get(position).equals("S")) {
                        confirmMessage = confirmPrefix + setorArea.getString(R.string.area_setor_confirmar_sucesso_setor_finalizado);
                    }

                    try {
                        // The tag is parsed again for selectedPosition, falling back to 0 in the
                        // same way as position.
                        setorArea.selectedPosition = Integer.parseInt(view.getTag().toString());
                    } catch (NumberFormatException numberFormatException) {
                        setorArea.selectedPosition = 0;
                    }

                    // An area already marked "S" in transmittedFlags shows a toast instead of the
                    // confirmation dialog.
                    if (SetorAreaActivity.transmittedFlags.get(position).equals("S")) {
                        Toast.makeText(setorArea, setorArea.getString(R.string.area_setor_ja_transmitido), Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog.Builder transmitDialog = new AlertDialog.Builder(setorArea);
                        transmitDialog.setTitle(setorArea.getString(R.string.excluir_title) + " #" + setorArea.selectedAreaRange);
                        transmitDialog.setIcon(R.drawable.delete);
                        transmitDialog.setMessage(confirmMessage);
                        // Yes goes to ConfirmDialogClickListener mode 1 with this handler. No uses
                        // DialogActionListener mode 8, which reloads SetorAreaActivity data from
                        // the database.
                        transmitDialog.setPositiveButton(R.string.excluir_sim, new ConfirmDialogClickListener(1, this));
                        transmitDialog.setNegativeButton(R.string.excluir_nao, new DialogActionListener(8));
                        transmitDialog.create().show();
                    }
                }
                return;

            case 4:
                int itemPos = 0;
                try {
                    itemPos = Integer.parseInt(view.getTag().toString());
                } catch (NumberFormatException numberFormatException) {}

                ItemListAdapter subColetaAdapter = (ItemListAdapter) target;

                com.welvoria.SubColetaActivity subColetaActivity = (com.welvoria.SubColetaActivity) subColetaAdapter.activity;
                // Here selectedPosition is the String row index from rowIndexes, unlike the int
                // used on SetorAreaActivity.
                subColetaActivity.selectedPosition = (String) subColetaActivity.rowIndexes.get(itemPos);

                AlertDialog.Builder alert = new AlertDialog.Builder(subColetaActivity);

                alert.setTitle(subColetaActivity.getString(R.string.excluir_title));
                alert.setIcon(R.drawable.delete);

                StringBuilder alertMessageBuilder = new StringBuilder(subColetaActivity.getString(R.string.excluir_msg) + " \n");
                // The message is built from the row's barcode, qtd and detail text in the same way
                // as action 1.
                alertMessageBuilder.append(subColetaActivity.getString(R.string.sw_geral_codigo)).append(":").append((String) ((HashMap) subColetaAdapter.items.get(itemPos)).get("barcode"));
                alertMessageBuilder.append(" \n").append(subColetaActivity.getString(R.string.sw_geral_quantidade)).append(":").append((String) ((HashMap) subColetaAdapter.items.get(itemPos)).get("qtd"));

                String extra = subColetaAdapter.buildDetailText(itemPos);

                if (extra.length() > 0) {
                    alertMessageBuilder.append(" \n").append(extra);
                }

                alert.setMessage(alertMessageBuilder.toString());
                alert.setPositiveButton(R.string.excluir_sim, new SubColetaDialogListener(this, 0));
                alert.setNegativeButton(R.string.excluir_nao, new SubColetaDialogListener(this, 1));

                alert.create().show();
                return;

            case 8:
                ((androidx.appcompat.view.ActionMode) target).finish();
                return;

            case 9:
                Toolbar toolbar = (Toolbar) target;
                // Collapses any expanded action view on the toolbar, such as an open search field.
                toolbar.collapseActionView();
                return;
        }
    }
}
