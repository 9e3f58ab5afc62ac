/*
 * Shows the playlist catalog on top of BasePlaylistsFragment, loading pages through
 * CatalogueRequest filtered by the selected genres. The genre tag list is fetched separately
 * through updateSwitchIcon and CatalogLoadCallback, and is retried on create and on refresh while
 * it is still null. refresh2 opens TagFilterDialogFragment with this fragment as target. Its
 * result arrives in onActivityResult, where onGenresSelected stores the genres, redraws the
 * floating button and reloads the first page. The banner buttons lead to the rate and feedback
 * dialogs, and both end in afterDialog.
 */
package ru.pelraro.mymusic.screen.music;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Layout;
import android.view.View;
import android.widget.Toast;

import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.MessageDialogFragment;
import com.lanberen.hlplib.utils.MessageDialogListener;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.OfflineFirstRunner;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListRequest;
import ru.pelraro.mymusic.api.request.audio.CatalogueRequest;
import ru.pelraro.mymusic.api.request.audio.TagsRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.collection.TagFilterDialogFragment;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;
import ru.pelraro.mymusic.widget.TextDrawable;

public class MusicCatalogFragment extends BasePlaylistsFragment implements MessageDialogListener, Refreshable {
    private static final int REQUEST_TAGS = 124;

    private static final String TAG_DIALOG_RATE = "dialog_rate";
    private static final String TAG_DIALOG_FEEDBACK = "dialog_feedback";

    private static final String KEY_TAGS = "tags";
    private static final String KEY_SELECTED_GENRES = "selected_genres";
    private static final String KEY_GENRES_SHOWN = "genres_shown";


    /**
     * CatalogLoadCallback writes this field; null means the tag list has not arrived yet.
     */
    ArrayList tags;
    /**
     * createRequest reads this for every page, and so does buildFilterIcon; null or empty shows
     * the funnel icon.
     */
    private Collection selectedGenres;

    @Override
    protected PlaylistAdapter createAdapter() {
        return updateGridDecoration();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Selected genres are read back only when a tag list was saved as well.
            if (savedInstanceState.containsKey(KEY_TAGS)) {
                this.tags = savedInstanceState.getParcelableArrayList(KEY_TAGS);
                this.selectedGenres = savedInstanceState.getParcelableArrayList(KEY_SELECTED_GENRES);
            }
        }

        if (tags == null) {
            updateSwitchIcon();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText(R.string.music_catalog_empty_text);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (tags != null) {
            outState.putParcelableArrayList(KEY_TAGS, tags);
        }
        if (selectedGenres != null) {
            // putParcelableArrayList needs an ArrayList while the field is a Collection, so the
            // genres are copied.
            outState.putParcelableArrayList(KEY_SELECTED_GENRES, new ArrayList(selectedGenres));
        }
    }

    public void updateSwitchIcon() {
        OfflineFirstRunner.execute(getApiClient(), new TagsRequest(), new CatalogLoadCallback(this));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fr_music_catalog;
    }

    @Override
    protected int getTitleResId() {
        return R.layout.header_catalog;
    }


    /**
     * Passes the tags, plus the selected genres and the current total count only when genres are
     * selected. The target request code routes the chosen result to onActivityResult, and an
     * analytics event is logged.
     */
    private void openGenreFilter() {
        final TagFilterDialogFragment fragment = new TagFilterDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_TAGS, tags);
        if (selectedGenres != null && !selectedGenres.isEmpty()) {
            args.putParcelableArrayList("selected_tags", new ArrayList(selectedGenres));
            args.putInt("extra_playlists", totalCount);
        }
        fragment.setArguments(args);
        fragment.setTargetFragment(this, REQUEST_TAGS);
        fragment.show(getFragmentManager(), TagFilterDialogFragment.class.getName());
        FlurryStats.logEvent("Открыт фильтр по жанрам");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAGS:
                // Only RESULT_OK applies a selection; a cancelled dialog keeps the current filter.
                if (resultCode == Activity.RESULT_OK) {
                    onGenresSelected(data.getParcelableArrayListExtra("selected_tags"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setLayoutManager(boolean force) {
        super.setLayoutManager(force);
    }

    /**
     * Nothing changes when checkNetworkAvailable fails. The genres are stored before onRefresh,
     * which builds its request through createRequest and so uses them. The cast needs the host
     * activity to be a MusicActivity.
     */
    public void onGenresSelected(ArrayList data) {
        if (AppUtils.checkNetworkAvailable(getActivity(), true)) {
            this.selectedGenres = data;
            final FloatingActionButton fab = ((MusicActivity) getActivity()).getFab();
            fab.setImageDrawable(buildFilterIcon(fab));
            setRefreshing(true);
            onRefresh(false);
        }
    }

    /**
     * Registers this fragment as the listener under TAG_DIALOG_RATE, which onDialogResult matches.
     */
    final void showRateDialog() {
        new MessageDialogFragment.Builder()
                .setMessage(R.string.rating_asker_rate_prompt)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no)
                .show(getFragmentManager(), this, TAG_DIALOG_RATE);
    }

    final void showFeedbackDialog() {
        new FeedbackDialogFragment().show(getFragmentManager(), TAG_DIALOG_FEEDBACK);
        // afterDialog runs right after show, not when the feedback dialog closes.
        afterDialog();
    }

    @Override
    public void onDialogResult(MessageDialogFragment dialog, int which) {
        // Either answer dismisses the banner and reloads; only the positive one opens the store
        // page.
        if (TAG_DIALOG_RATE.equals(dialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                openMarketPage();
            }
            afterDialog();
        }
    }

    private void openMarketPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + getActivity().getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No app on the device handles store links, so there is nothing to open.
        }
    }

    private void afterDialog() {
        // The banner preference is set before reload, so the rebuilt list reflects it.
        AppPreferences.setBannerDismissed();
        reload();
    }

    @Override
    protected AudioPlaylistListRequest createRequest(Context context, int count, int offset) {
        // Uses getActivity() rather than the passed context, and sends the current selectedGenres
        // with each page's count and offset.
        return new CatalogueRequest(getActivity(), count, offset, selectedGenres);
    }

    @Override
    public void onRefresh(boolean clearCache) {
        super.onRefresh(clearCache);
        // A refresh also retries the tag load while no tag list has arrived.
        if (tags == null) {
            updateSwitchIcon();
        }
    }

    protected CatalogAdapter updateGridDecoration() {
        // The shared playlists list becomes the adapter's data. getTitleResId supplies the header
        // layout, and this fragment serves as the PlaylistView.
        return new CatalogAdapter(this, playlists, UiUtils.columnCount(getResources()),
                getTitleResId(), new CatalogButtonClickListener(this), this);
    }

    @Override
    protected void onAdapterCreated2(PlaylistAdapter adapter, Bundle savedInstanceState) {
        super.onAdapterCreated2(adapter, savedInstanceState);

        // A restored non-empty list is shown as is; only an empty one triggers a load.
        if (playlists.isEmpty()) {
            reload2();
        }
    }

    @Override
    public void refresh2() {
        // Opens the filter only with network and a non-empty tag list; without tags a short toast
        // is shown instead.
        if (AppUtils.checkNetworkAvailable(getContext(), true)) {
            if (tags != null && !tags.isEmpty()) {
                openGenreFilter();
            } else {
                Toast.makeText(getActivity(), R.string.music_catalog_no_tags, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Drawable buildFilterIcon(FloatingActionButton fab) {
        if (selectedGenres == null || selectedGenres.size() == 0) {
            return AndroidUtils.getDrawableCompat(fab.getContext(), AppUtils.resolveAttrResourceId(fab.getContext(), R.attr.mwIcFunnel));
        }

        // shows the number of selected genres instead of the funnel icon
        final TextDrawable drawable = new TextDrawable(fab.getContext());
        // Example: three selected genres draw "3" in white, centred, at text size 18.
        drawable.setTextColor(getResources().getColor(android.R.color.white));
        drawable.setAlignment(Layout.Alignment.ALIGN_CENTER);
        drawable.setTextSize(18.0F);
        drawable.setText(Integer.toString(selectedGenres.size()));
        return drawable;

    }
}
