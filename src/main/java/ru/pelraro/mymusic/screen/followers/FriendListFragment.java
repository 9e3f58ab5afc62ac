/*
 * Base list screen for users; subclasses load the pages, which FriendsRequestCallback applies, and
 * supply the total-count text through formatTotalCount. The fragment owns the friends list and the
 * FriendsAdapter built on it, and a ListEmptyObserver watches whichever adapter is current to
 * switch between the normal and the no-match empty message. A SearchView in the options menu
 * filters the adapter, and the runnables and listeners in this package read and write the
 * package-visible fields searchView, searchFocused and totalCountView, as well as searchQuery.
 * Loaded users, the append flag, the query, the focus flag and the total survive recreation
 * through the saved state.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.base.LegacyListFragment;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Fragment to display friend listing.
 *
 */
public abstract class FriendListFragment extends LegacyListFragment {

    private static final String FRIENDS_KEY = "friends";
    private static final String APPENDING_KEY = "appending";
    /**
     * The same list object is held by the current FriendsAdapter, so appended pages land here too
     * and are saved with the state.
     */
    protected ArrayList friends;
    /**
     * Set by FriendsRequestCallback when more pages remain; it switches on the wrapper adapter's
     * loading state.
     */
    protected boolean appending;
    protected CharSequence searchQuery;
    SearchView searchView;
    boolean searchFocused;
    public static final String STATE_FOCUS = "state_focus";
    TextView totalCountView;
    private static final String TOTAL_COUNT_KEY = "total_count";
    private int totalCount;
    public static final int PAGE_SIZE = 100;
    private static final String LAST_SEARCH_QUERY_KEY = AppUtils.getPrefKey(FollowersFragment.class, "LAST_SEARCH_QUERY");
    private FriendsAdapter friendsAdapter;
    private DataSetObserver emptyObserver = new ListEmptyObserver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // These literal keys match the key constants above.
            this.friends = savedInstanceState.getParcelableArrayList("friends");
            this.appending = savedInstanceState.getBoolean("appending");
            this.searchQuery = savedInstanceState.getCharSequence(LAST_SEARCH_QUERY_KEY);
            this.searchFocused = savedInstanceState.getBoolean("state_focus");
            this.totalCount = savedInstanceState.getInt("total_count");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Users and the append flag are saved only once a list exists; otherwise friends is null
        // after recreation and onViewCreated reloads.
        if(this.friends != null) {
            outState.putParcelableArrayList("friends", this.friends);
            outState.putBoolean("appending", this.appending);
        }

        outState.putCharSequence(LAST_SEARCH_QUERY_KEY, this.searchQuery);
        outState.putInt("total_count", this.totalCount);
        outState.putBoolean("state_focus", this.searchFocused);
    }

    FriendsAdapter createAdapter() {
        if(this.friendsAdapter != null) {
            // The observer is moved off the old adapter, so it is registered with only one adapter
            // at a time.
            this.friendsAdapter.unregisterDataSetObserver(this.emptyObserver);
        }

        this.friendsAdapter = new FriendsAdapter(this.getActivity(), this.friends, false);
        this.friendsAdapter.registerDataSetObserver(this.emptyObserver);
        return this.friendsAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.showEmptyMessage();
        // Three cases: nothing loaded yet triggers a reload, a restored non-empty list is shown at
        // once with its loading state, and a restored empty list sets mode 1.
        if(this.friends == null) {
            this.reloadList();
        } else if(!this.friends.isEmpty()) {
            this.setAdapter(this.createAdapter());
            if(this.appending) {
                this.getWrapperAdapter().setLoading(true);
            }

            this.setMode(3, false);
        } else {
            this.setMode(1, false);
        }

        AbsListView listView = this.getListView();
        // Posted, so it runs after the current UI work rather than during view creation.
        listView.post(new InitialSearchRunnable(this));
        this.totalCountView = (TextView)view.findViewById(R.id.total_count);
        // A zero total is not written, which leaves the count view as inflated.
        if(this.totalCount > 0) {
            this.setTotalCount(this.totalCount);
        }

        listView.setOnScrollListener(new HideKeyboardOnScrollListener(this, listView));
    }

    @Override
    public void onDestroyView() {
        // Unhooks the observer and drops the adapter before the view goes; createAdapter builds a
        // fresh one later.
        if(this.friendsAdapter != null) {
            this.friendsAdapter.unregisterDataSetObserver(this.emptyObserver);
            this.friendsAdapter = null;
        }

        super.onDestroyView();
    }

    protected void showEmptyMessage() {
        this.setEmptyText(R.string.no_followers);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the visible list, so while a filter is active it picks from the
        // filtered users.
        UserInfo user = this.getFriendsAdapter().getUser(position);
        Intent intent = (new Intent(this.getActivity(), FriendProfileActivity.class)).putExtra(FriendProfileActivity.EXTRA_USER, user);
        UiUtils.startActivityWithAnimation(this.getActivity(), view, intent);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
    }

    protected abstract String formatTotalCount(int count);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_friends, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_friends, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        this.searchView = (SearchView)MenuItemCompat.getActionView(item);
        if(!TextUtils.isEmpty(this.searchQuery)) {
            // A restored query opens the search field before the query is put back.
            item.expandActionView();
        }

        // Attached before setQuery, so the restored query reaches onQueryTextChange and filters
        // the list just like typed text.
        this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
        if(!TextUtils.isEmpty(this.searchQuery)) {
            this.searchView.setQuery(this.searchQuery, true);
            this.searchView.post(new ShowKeyboardRunnable(this));
        }

        // A saved focus flag clears the focus, and the posted runnable then hides the keyboard.
        if(this.searchFocused) {
            this.searchView.clearFocus();
            this.searchView.post(new HideKeyboardRunnable(this));
        }

        this.searchView.setQueryHint(this.getString(R.string.search));
        this.searchView.setOnQueryTextFocusChangeListener(new SearchFocusChangeListener(this));
    }

    protected FriendsAdapter getFriendsAdapter() {
        return (FriendsAdapter)this.getAdapter();
    }

    protected void setTotalCount(int totalCount) {
        // The count is stored even when there is no view yet, so onViewCreated can show it later.
        this.totalCount = totalCount;
        if(this.totalCountView != null) {
            this.totalCountView.setText(this.formatTotalCount(totalCount));
        }

    }

}
