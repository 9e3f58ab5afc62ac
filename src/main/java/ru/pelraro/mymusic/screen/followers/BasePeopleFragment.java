/*
 * Abstract list screen of people that loads pages from a request, filters them locally through a
 * search view in the options menu, and keeps its list across recreation. A subclass supplies the
 * count caption through getFriendsCount. Responses arrive in FriendsGetListener: a replacing
 * response builds a fresh PeopleAdapter, while an appending one adds to the existing adapter and
 * reapplies the last query. mFriends, mAppendingEnabled, mLastSearchQuery and mTotalCount go into
 * the saved Bundle and are read back in onCreate. onViewCreated then either calls refresh or
 * rebuilds the adapter from them. mListObserver watches whichever adapter is current and switches
 * the empty layout between the search-miss text and the default texts.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.base.StatefulListFragment;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.UiUtils;

public abstract class BasePeopleFragment extends StatefulListFragment {

    private static final String STATE_APPENDING_ENABLED = "appending";
    private static final String STATE_FRIENDS = "friends";
    private static final String STATE_TOTAL_COUNT = "total_count";
    public static final String STATE_SEARCH_FOCUS_CLEARED = "state_focus";
    /**
     * The key is formatted with FollowersFragment.class, so every subclass stores its query under
     * the same key.
     */
    private static final String STATE_LAST_SEARCH_QUERY = MwUtils.formatExtra(FollowersFragment.class, "LAST_SEARCH_QUERY");
    public static final int BATCH_SIZE = 100;

    /**
     * Null means nothing has loaded yet, which makes onViewCreated call refresh. An empty list
     * means a load finished with no people. Only the first successful response assigns it.
     */
    protected ArrayList mFriends;
    private PeopleAdapter mAdapter;
    protected boolean mAppendingEnabled;
    protected CharSequence mLastSearchQuery;
    /**
     * Read back in onCreate. When true, onCreateOptionsMenu clears search focus and hides the
     * keyboard, and onViewCreated skips the margin shift.
     */
    boolean mSearchViewFocusCleared;

    private int mTotalCount;
    TextView mTotalCountView;

    SearchView mSearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFriends = savedInstanceState.getParcelableArrayList(STATE_FRIENDS);
            mAppendingEnabled = savedInstanceState.getBoolean(STATE_APPENDING_ENABLED);
            mLastSearchQuery = savedInstanceState.getCharSequence(STATE_LAST_SEARCH_QUERY);
            mSearchViewFocusCleared = savedInstanceState.getBoolean(STATE_SEARCH_FOCUS_CLEARED);
            mTotalCount = savedInstanceState.getInt(STATE_TOTAL_COUNT);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list and the appending flag are saved only once loaded. A fragment recreated before
        // its first response therefore starts with a null list and refreshes again. The query and
        // total count are saved every time.
        if (mFriends != null) {
            outState.putParcelableArrayList(STATE_FRIENDS, mFriends);
            outState.putBoolean(STATE_APPENDING_ENABLED, mAppendingEnabled);
        }
        outState.putCharSequence(STATE_LAST_SEARCH_QUERY, mLastSearchQuery);
        outState.putInt(STATE_TOTAL_COUNT, mTotalCount);
    }

    /**
     * The observer is detached from the previous adapter first. Otherwise the discarded adapter
     * could still drive the empty layout. Each call wraps the current mFriends in a new adapter.
     */
    final PeopleAdapter createAdapter() {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mListObserver);
        }

        mAdapter = new PeopleAdapter(getActivity(), mFriends, false);
        mAdapter.registerDataSetObserver(mListObserver);
        return mAdapter;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setDefaultEmptyTexts();
        // Three cases follow: a null list triggers refresh; a non-empty list rebuilds the adapter
        // and re-enables the loading footer when more pages remain; an empty list goes to state 1.
        if (mFriends == null) {
            refresh();
        } else {
            if (!mFriends.isEmpty()) {
                setListAdapter(createAdapter());
                if (mAppendingEnabled) {
                    getAdapterWrapper().setLoading(true);
                }
                setState(3, false);
            } else {
                setState(1, false);
            }
        }
        final AbsListView listView = getListView();
        // Posted so it runs after the list is laid out. With a restored, non-empty query and focus
        // not cleared, the helpers are pushed down as if the search field were focused.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (!mSearchViewFocusCleared && !TextUtils.isEmpty(mLastSearchQuery)) {
                    setStatefulHelperMargins(0, getStateFullHelpersPadding());
                }
            }
        });
        mTotalCountView = (TextView) v.findViewById(R.id.friends_count_view);
        // A count of 0 is not written, so the view keeps its layout text until a response arrives.
        if (mTotalCount > 0) {
            setTotalCount(mTotalCount);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // When a finger starts scrolling, the keyboard is hidden and focus moves to
                    // the list, taking it off the search field.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                        listView.requestFocus();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared after unregistering, so the next createAdapter does not
        // unregister the same observer twice.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mListObserver);
            mAdapter = null;
        }
        super.onDestroyView();
    }

    protected void setDefaultEmptyTexts() {
        setEmptyText(R.string.empty_followers);

    }

    /**
     * Runs on every notifyDataSetChanged. A filtered adapter with zero rows shows the search-miss
     * text and hides the retry button. Any other result restores the default texts and the retry
     * button and hides the empty layout.
     */
    private DataSetObserver mListObserver = new DataSetObserver() {
        @Override public void onChanged() {
            super.onChanged();
            final PeopleAdapter followersAdapter = getFollowersAdapter();
            if (followersAdapter.isFiltered() && followersAdapter.getCount() == 0) {
                setEmptyText(R.string.no_result_for_search);
                setEmptyRetryButtonVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                setDefaultEmptyTexts();
                mEmptyLayout.setVisibility(View.GONE);
                setEmptyRetryButtonVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onListItemClick(AdapterView listView, final View v, int position, long id) {
        // The tapped person's UserInfo is passed as an extra to FriendProfileActivity.
        final UserInfo user = getFollowersAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), FriendProfileActivity.class).putExtra(FriendProfileActivity.EXTRA_USER, user);
        UiUtils.startActivityWithAnimation(getActivity(), v, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.followers_screen, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.friends_screen, menu);

        final MenuItem mSearchItem = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchItem);
        // A restored query expands the search item before the listener is attached.
        if (!TextUtils.isEmpty(mLastSearchQuery)) {
            mSearchItem.expandActionView();
        }
        mSearchView.setOnQueryTextListener(new SearchTextListener());

        if (!TextUtils.isEmpty(mLastSearchQuery)) {
            // setQuery runs after the listener is set, so the restored text flows through
            // onQueryTextChange and refilters the adapter. The keyboard is then forced open on the
            // next frame.
            mSearchView.setQuery(mLastSearchQuery, true);
            mSearchView.post(new Runnable() {
                @Override public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
        }

        // This block comes after the query-restore block, so its hide runnable is posted after the
        // show runnable. When both apply, the keyboard ends up hidden.
        if (mSearchViewFocusCleared) {
            mSearchView.clearFocus();
            mSearchView.post(new Runnable() {
                @Override public void run() {
                    UiUtils.hideKeyboard(mSearchView);
                }
            });
        }

        mSearchView.setQueryHint(getString(R.string.recommended_for_you));
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // mEmptyLayout is null until the views exist, so focus changes before that are
                // ignored.
                if (mEmptyLayout == null) {
                    return;
                }

                if (hasFocus) {
                    setStatefulHelperMargins(0, getStateFullHelpersPadding());
                } else {
                    setStatefulHelperMargins(0, 0);
                }
            }
        });
    }

    class SearchTextListener implements SearchView.OnQueryTextListener {

        @Override public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to the SearchView's default handling. Filtering
            // already happens on every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // A fragment whose user-visible hint is false ignores text changes and does not record
            // the query. Returning false also covers the case where no adapter exists yet; the
            // recorded query is reapplied when later pages are appended.
            if (getUserVisibleHint()) {
                mLastSearchQuery = query;
                PeopleAdapter adapter = getFollowersAdapter();
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                    return true;
                }
            }
            return false;
        }

    }

    protected abstract String getFriendsCount(int totalCount);

    protected PeopleAdapter getFollowersAdapter() {
        return (PeopleAdapter) getListAdapter();
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
    }

    public class FriendsGetListener extends SimpleRequestListener {
        /**
         * True when the response is a further page to add to the current adapter. False when the
         * response should replace the adapter.
         */
        private final boolean mAppend;

        public FriendsGetListener(boolean append) {
            mAppend = append;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Request request, Object o) {
            // The untyped callback casts the result and forwards it to the typed overload below.
            final PaginationResponse data = (PaginationResponse) o;
            onSuccess(request, data);
        }

        public void onSuccess(Request r, PaginationResponse data) {
            super.onSuccess(r, data);
            final PeopleAdapter followersAdapter = getFollowersAdapter();

            // More pages remain while the offset is below the total. For example, offset 100 with
            // total 250 keeps appending on, while offset 250 with total 250 turns it off.
            mAppendingEnabled = data.offset < data.totalCount;
            if (mFriends == null) {
                mFriends = (ArrayList) data.data;
            }

            // State 1 is used only when this page is empty and nothing is already shown. An empty
            // appended page on a non-empty adapter takes the other branch.
            if (((ArrayList) data.data).isEmpty() && (followersAdapter == null || followersAdapter.isEmpty())) {
                setState(1, false);
            } else {
                if (followersAdapter != null && mAppend) {
                    followersAdapter.addFriends((Collection) data.data);
                    if (!TextUtils.isEmpty(mLastSearchQuery)) {
                        followersAdapter.getFilter().filter(mLastSearchQuery);
                    }
                    followersAdapter.notifyDataSetChanged();
                    // The footer keeps loading while the adapter holds fewer than the server
                    // total, for example 200 of 250.
                    getAdapterWrapper().finishLoading(followersAdapter.getTotalCount() < data.totalCount);
                } else {
                    // Reached on a replacing response or when no adapter exists yet. A new adapter
                    // is built from mFriends.
                    setListAdapter(createAdapter());
                    if (mAppendingEnabled) {
                        getAdapterWrapper().setLoading(true);
                    }
                    setState(3, false);
                }
            }

            // Both success branches update the count caption and end the refresh indicator.
            setTotalCount(data.totalCount);
            refreshComplete();
        }

        @Override
        public void onFailed(Request r, Exception e) {
            super.onFailed(r, e);
            // On failure the screen moves to state 2, the count caption is blanked, refresh ends,
            // and an error toast is shown.
            setState(2, false);
            if (mTotalCountView != null) {
                mTotalCountView.setText("");
            }
            refreshComplete();
            ErrorHandler.showErrorToast(getActivity(), e);
        }
    }

    protected void setTotalCount(int totalCount) {
        // The count is stored even before the view exists, so onSaveInstanceState keeps it and
        // onViewCreated writes it once the view is found.
        mTotalCount = totalCount;
        if (mTotalCountView != null) {
            mTotalCountView.setText(getFriendsCount(totalCount));
        }
    }
}
