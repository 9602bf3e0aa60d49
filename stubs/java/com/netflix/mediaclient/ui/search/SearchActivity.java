package com.netflix.mediaclient.ui.search;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;

/**
 * Host stand-in (see README): the search screen. An action bar (up button with a ripple, a logo, the
 * framework SearchView), a suggestions scroll view and a results scroll view holding the results grid, which
 * shows the results of a query submitted in the search view.
 */
public class SearchActivity extends NetflixActivity {
    private static final int RESULTS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = newContentRoot();

        LinearLayout actionBar = newActionBar(2);
        actionBar.getChildAt(0).setBackground(new RippleDrawable(ColorStateList.valueOf(Color.WHITE), null, null));
        SearchView searchView = new SearchView(this);
        searchView.setId(R.id.action_bar_search_view);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // the results load after the query is sent
                searchView.post(() -> showResults(query));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        actionBar.addView(searchView);
        root.addView(actionBar);

        ScrollView suggestions = new ScrollView(this);
        suggestions.setId(R.id.search_results_scrollview);
        GridView suggestionGrid = new GridView(this);
        suggestionGrid.setId(R.id.search_results_grid_view_suggestions);
        suggestions.addView(suggestionGrid);
        root.addView(suggestions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));

        ScrollView results = new ScrollView(this);
        results.setId(R.id.search_results_scrollview2);
        GridView resultGrid = new GridView(this);
        resultGrid.setId(R.id.search_results_grid_view_videos);
        resultGrid.setNumColumns(1);
        LinearLayout resultContent = new LinearLayout(this);
        resultContent.addView(resultGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3000));
        results.addView(resultContent);
        root.addView(results, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        setContentView(root);
    }

    /** A submitted query's results: the grid gets an adapter and lays out one poster a row, each taller than the
     * results pane. */
    private void showResults(String query) {
        String[] titles = new String[RESULTS];
        for (int i = 0; i < RESULTS; i++) {
            titles[i] = query + " " + (i + 1);
        }
        GridView grid = findViewById(R.id.search_results_grid_view_videos);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = new TextView(parent.getContext());
                v.setText(getItem(position));
                v.setMinHeight(400);
                return v;
            }
        });
    }
}
