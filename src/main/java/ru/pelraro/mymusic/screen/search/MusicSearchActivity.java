package ru.pelraro.mymusic.screen.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.SuggestsRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.main.MainActivityBase;

/**
 * Music search: a query field in the toolbar, a panel with history and server suggestions while
 * the query is edited, and the track and playlist result pages (SearchPagerAdapter) once a search
 * is performed. The result fragments follow the query through SearchHost.
 */
public class MusicSearchActivity extends MainActivityBase implements SearchHost {

    /**
     * CharSequence extra: the query put into the search field on start.
     */
    public static final String EXTRA_QUERY = "extra_query";
    /**
     * Boolean extra: when true, the EXTRA_QUERY search is performed at once.
     */
    public static final String EXTRA_START_SEARCH = "extra_start_search";

    private static final String KEY_QUERY = "query";

    EditText searchField;
    /**
     * The result pages; focus moves here when a search is performed.
     */
    View resultsView;
    /**
     * The last performed query, "" before the first search.
     */
    String currentQuery = "";
    MenuItem clearHistoryItem;
    HistoryPanel historyPanel;

    private ListView suggestionList;
    private View clearButton;
    private final List<SearchQueryListener> listeners = new ArrayList<>();
    private ArrayList<String> serverSuggestions = new ArrayList<>();
    private String suggestionFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateMainLayout(R.layout.ac_music_search);

        searchField = (EditText) findViewById(R.id.edit_search);
        clearButton = findViewById(R.id.button_clear_search);
        suggestionList = (ListView) findViewById(R.id.list_suggestions);
        historyPanel = new HistoryPanel(findViewById(R.id.layout_history_panel));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SearchPagerAdapter(this, getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        resultsView = pager;

        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing brings the suggestions back; the results stay for the performed query.
                String text = s.toString();
                clearButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
                if (searchField.hasFocus()) {
                    setSuggestionFilter(text);
                    showSuggestions();
                }
            }
        });
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));

        if (savedInstanceState != null) {
            currentQuery = savedInstanceState.getString(KEY_QUERY, "");
        }
        final CharSequence query = getIntent().getCharSequenceExtra(EXTRA_QUERY);
        if (savedInstanceState == null && !TextUtils.isEmpty(query)) {
            searchField.setText(query);
            if (getIntent().getBooleanExtra(EXTRA_START_SEARCH, false)) {
                historyPanel.setPanelVisible(false, false);
                // Posted, so the result pages are attached and registered when the query arrives.
                searchField.post(new Runnable() {
                    @Override
                    public void run() {
                        performSearch(query.toString());
                    }
                });
                searchField.post(new ClearFocusRunnable(this));
                return;
            }
        }
        if (TextUtils.isEmpty(currentQuery)) {
            showSuggestions();
            searchField.requestFocus();
            searchField.post(new ShowKeyboardRunnable(this));
        } else {
            historyPanel.setPanelVisible(false, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_QUERY, currentQuery);
    }

    @Override
    public String getScreenName() {
        return "Поиск";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        clearHistoryItem = menu.add(Menu.NONE, R.id.menu_clear_history, Menu.NONE, R.string.search_clear_history);
        refreshHistory(currentQuery);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear_history) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.search_clear_history_confirm)
                    .setPositiveButton(R.string.yes, new ClearHistoryDialogListener(this))
                    .setNegativeButton(R.string.no, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //region SearchHost
    @Override
    public void addListener(SearchQueryListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(SearchQueryListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String getQuery() {
        return currentQuery;
    }
    //endregion

    /**
     * Stores the query in the history, hides the suggestions and hands the query to the result
     * pages.
     */
    void performSearch(String query) {
        currentQuery = query;
        AppPreferences.addSearchQuery(query);
        refreshHistory(query);
        historyPanel.setPanelVisible(false, true);
        for (SearchQueryListener listener : new ArrayList<>(listeners)) {
            listener.onQueryChanged(query);
        }
    }

    void retrySearch() {
        performSearch(currentQuery);
    }

    void showSuggestions() {
        refreshSuggestions(searchField.getText().toString());
        historyPanel.setPanelVisible(true, true);
    }

    /**
     * Asks the server for suggestions when the filter changes to a non-empty text. The answer
     * arrives in SearchResultsCallback; one still coming for the old filter is cancelled.
     */
    void setSuggestionFilter(String filter) {
        if (!TextUtils.equals(filter, suggestionFilter)) {
            getApiStore().cancelByType(SuggestsRequest.class);
            suggestionFilter = filter;
            serverSuggestions = new ArrayList<>();
            if (!TextUtils.isEmpty(filter)) {
                getApiStore().startLoader(new SuggestsRequest(filter), new SearchResultsCallback(this), false);
            }
        }
    }

    void showResults(ArrayList<String> suggestions) {
        serverSuggestions = suggestions;
        refreshSuggestions(searchField.getText().toString());
    }

    /**
     * The clear-history item is offered only while there is history.
     */
    void refreshHistory(String query) {
        if (clearHistoryItem != null) {
            clearHistoryItem.setVisible(AppPreferences.getSearchHistory().length > 0);
        }
    }

    /**
     * History entries starting with the filter (all of them for an empty filter) come first, then
     * the server suggestions not already listed, when they were asked for this filter.
     */
    void refreshSuggestions(String filter) {
        String prefix = filter == null ? "" : filter.toLowerCase();
        List<String> items = new ArrayList<>();
        for (String entry : AppPreferences.getSearchHistory()) {
            if (entry.toLowerCase().startsWith(prefix)) {
                items.add(entry);
            }
        }
        for (String suggestion : serverSuggestions) {
            if (!items.contains(suggestion) && TextUtils.equals(filter, suggestionFilter)) {
                items.add(suggestion);
            }
        }
        suggestionList.setAdapter(new SearchSuggestionAdapter(this, this, R.layout.item_search_suggestion, items));
    }

    /**
     * The history and suggestions panel laid over the result pages.
     */
    static class HistoryPanel {
        private final View panel;

        HistoryPanel(View panel) {
            this.panel = panel;
        }

        void setPanelVisible(boolean visible, boolean animate) {
            if (visible == (panel.getVisibility() == View.VISIBLE)) {
                if (visible) {
                    // A running fade-out would hide the panel at its end; fade back in instead.
                    panel.animate().alpha(1f).setListener(null);
                }
                return;
            }
            if (visible) {
                panel.setVisibility(View.VISIBLE);
                if (animate) {
                    panel.setAlpha(0f);
                    panel.animate().alpha(1f).setListener(null);
                }
            } else if (animate) {
                panel.animate().alpha(0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        panel.setVisibility(View.GONE);
                        panel.setAlpha(1f);
                    }
                });
            } else {
                panel.setVisibility(View.GONE);
            }
        }
    }
}
