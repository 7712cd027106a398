/*
 * Turns the search box text into SetorAreaActivity's static searchFilter SQL fragment and reloads
 * that activity's data. Submitting builds a LIKE filter on sector name, area range and area name;
 * clearing the box drops the filter. Both callbacks return false, so the SearchView still runs its
 * default handling.
 */
package app.collector;

import android.util.Log;
import android.widget.SearchView;

import app.collector.compat.SqlBuilder;

import com.welvoria.SetorAreaActivity;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchView searchView;

    public SearchQueryListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onQueryTextChange(String text) {
        // Reloads only when a filter was active, so clearing an already empty box runs no query.
        if (text.isEmpty() && !SetorAreaActivity.searchFilter.isEmpty()) {
            SetorAreaActivity.searchFilter = "";
            SetorAreaActivity.loadDataFromDatabase();
            Log.d("mk002", "onQueryTextChange");
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Quotes are doubled so the text stays inside the SQL string literal
        String pattern = "%" + String.valueOf(query).replace("'", "''") + "%";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("and ((s.NOMESETOR like '");
        stringBuilder.append(pattern);
        stringBuilder.append("') ");
        stringBuilder.append("or s.IDSETOR in (select IDSETOR from area where RANGEAREA  like '");
        stringBuilder.append(pattern);
        stringBuilder.append("'  or AREANAME  like '");
        SetorAreaActivity.searchFilter = SqlBuilder.finishQuery(stringBuilder, pattern, "'))");
        SetorAreaActivity.loadDataFromDatabase();
        Log.d("mk002", "onQueryTextSubmit:" + SetorAreaActivity.searchFilter);
        return false;
    }
}
