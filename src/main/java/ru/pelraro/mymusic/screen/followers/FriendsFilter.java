/*
 * Filters a FriendsAdapter2's items by a case-insensitive substring match on each user's name.
 * performFiltering passes a FriendsSearchTask to HandlerUtils.postAndWait with a Handler bound to
 * the thread that created this filter, and casts the result. publishResults stores the matches in
 * the adapter's filteredItems and calls notifyDataSetChanged, which switches every adapter lookup
 * to the subset.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Filter;

import com.lanberen.hlplib.task.HandlerUtils;

import java.util.List;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import ru.pelraro.mymusic.api.model.UserInfo;
class FriendsFilter extends Filter {

    private final Handler handler = new Handler();

    final FriendsAdapter2 adapter;

    public FriendsFilter(FriendsAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or empty constraint returns null without searching, which clears filteredItems
        // and restores the full list.
        return TextUtils.isEmpty(constraint) ? null
                : (FilterResults) HandlerUtils.postAndWait(handler, new FriendsSearchTask(this, constraint));
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        //noinspection unchecked
        adapter.filteredItems = results == null ? null : (List) results.values;
        adapter.notifyDataSetChanged();
    }

    static class FriendsSearchTask implements Callable<Filter.FilterResults> {

        final FriendsFilter filter;
        final CharSequence constraint;

        FriendsSearchTask(FriendsFilter filter, CharSequence constraint) {
            this.filter = filter;
            this.constraint = constraint;
        }

        @Override
        public Filter.FilterResults call() {
            return search();
        }

        public Filter.FilterResults search() {
            // The query is lower-cased once and each name is lower-cased per check, so "MAR"
            // matches "Omar" and "Maria".
            String query = constraint.toString().toLowerCase();
            List<Object> userInfos = new ArrayList<Object>();
            // The cast assumes items holds only UserInfo objects; users with a null or empty name
            // are never included.
            for (UserInfo info : (List<UserInfo>) filter.adapter.items) {
                if (!TextUtils.isEmpty(info.name) && info.name.toLowerCase().contains(query)) {
                    userInfos.add(info);
                }
            }
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = userInfos;
            results.count = userInfos.size();
            return results;
        }
    }
}
