/*
 * Filters a description list from a SearchView by storing a SQL WHERE clause in a static field of
 * the host activity and asking it to reload. Mode 0 uses ChecksActivity.searchFilter with
 * loadChecksFromDb, and any other mode uses InventariosActivity.whereClause with loadInventories.
 * Submitting sets a LIKE filter on DESCRICAO. Clearing the text resets the filter to empty and
 * reloads only if a filter was set, so repeated empty changes cause no further reloads. Both
 * callbacks return false, leaving the SearchView's default handling in place.
 */
package app.collector;

import android.util.Log;
import android.widget.SearchView;

import com.welvoria.ChecksActivity;
import com.welvoria.InventariosActivity;

import org.json.JSONObject;

public final class DescriptionSearchListener implements SearchView.OnQueryTextListener
{
    public final int mode;
    /**
     * Cast to InventariosActivity or ChecksActivity according to mode, so the two must match.
     */
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final SearchView searchView;

    public DescriptionSearchListener(androidx.appcompat.app.AppCompatActivity activity, SearchView sv, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        searchView = sv;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {

        switch (mode)
        {
            default:
                // Non-empty typed text changes nothing; filtering happens only on submit.
                if (newText.isEmpty())
                {
                    if (InventariosActivity.whereClause.isEmpty()==false)
                    {
                        InventariosActivity.whereClause = "";
                        ((InventariosActivity) activity).loadInventories();
                        Log.d("mk002", "onQueryTextChange");
                    }
                }
                JSONObject json = InventariosActivity.resultJson;
                return false;

            case 0:
                if (newText.isEmpty()) {
                    if (ChecksActivity.searchFilter.isEmpty()==false)
                    {
                        ChecksActivity.searchFilter = "";
                        ((ChecksActivity) activity).loadChecksFromDb();
                        Log.d("mk002", "onQueryTextChange");
                    }
                }
                return false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // single quotes are doubled so the text stays inside the SQL literal
        String escapedQuery = query.replace("'", "''");

        switch (mode)
        {
            default:
                searchView.clearFocus();
                // For the query O'Neil this builds the clause WHERE DESCRICAO like '%O''Neil%'
                // with a trailing space.
                InventariosActivity.whereClause = "WHERE DESCRICAO like '" + "%" + escapedQuery + "%" + "' ";
                ((InventariosActivity) activity).loadInventories();
                Log.d("mk002", "onQueryTextSubmit:" + InventariosActivity.whereClause);

                return false;
            case 0:
                searchView.clearFocus();
                ChecksActivity.searchFilter = "WHERE DESCRICAO like '" + "%" + escapedQuery + "%" + "' ";
                ((ChecksActivity) activity).loadChecksFromDb();
                Log.d("mk002", "onQueryTextSubmit:" + ChecksActivity.searchFilter);
                return false;
        }

    }
}
