/*
 * Applies one page of a friends request to a FriendListFragment: it updates the append flag, the
 * list or the adapter, the shown mode and the total count, and on failure shows the error mode,
 * clears the count and toasts the error.
 */
package ru.pelraro.mymusic.screen.followers;

import android.text.TextUtils;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.request.ResponseData;

public class FriendsRequestCallback extends LoaderCallbacksAdapter<ResponseData> {

    final FriendListFragment fragment;
    private final boolean refresh;

    public FriendsRequestCallback(FriendListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, ResponseData newData) {
        super.onLoadSucceeded(source, newData);
        FriendsAdapter adapter = this.fragment.getFriendsAdapter();
        // appending is true while code is below extra, the value that is also shown as the total.
        this.fragment.appending = newData.code < newData.extra;
        // The first page becomes the fragment's list; later pages reach that list through the
        // adapter, which holds the same object.
        if(this.fragment.friends == null) {
            this.fragment.friends = (ArrayList) newData.payload;
        }

        // An empty page with nothing shown sets mode 1; with an adapter and refresh true the page
        // is appended; otherwise a new adapter is built and mode 3 set.
        if(((ArrayList) newData.payload).isEmpty() && (adapter == null || adapter.isEmpty())) {
            this.fragment.setMode(1, false);
        } else if(adapter != null && this.refresh) {
            adapter.appendFriends((Collection) newData.payload);
            if(!TextUtils.isEmpty(this.fragment.searchQuery)) {
                adapter.getFilter().filter(this.fragment.searchQuery);
            }

            adapter.notifyDataSetChanged();
            // Loading stays on while fewer users are held than extra: with extra 250 and 200 held,
            // loading continues.
            this.fragment.getWrapperAdapter().finishLoading(adapter.getTotalCount() < newData.extra);
        } else {
            this.fragment.setAdapter(this.fragment.createAdapter());
            if(this.fragment.appending) {
                this.fragment.getWrapperAdapter().setLoading(true);
            }

            this.fragment.setMode(3, false);
        }

        this.fragment.setTotalCount(newData.extra);
        this.fragment.stopRefreshing();
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception exception) {
        super.onLoadFailed(source, exception);
        this.fragment.setMode(2, false);
        if(this.fragment.totalCountView != null) {
            this.fragment.totalCountView.setText("");
        }

        this.fragment.stopRefreshing();
        ErrorToaster.showError(this.fragment.getActivity(), exception);
    }
}
