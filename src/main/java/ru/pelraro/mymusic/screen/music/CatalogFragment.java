/*
 * Shows a catalog of playlists that can be filtered by genre tags and adds rating, feedback and
 * sign-in actions for the banner cards. onCreate restores the tag list and selection from saved
 * state, or loads the tags through OfflineFirstRunner. refresh2 opens TagFilterDialogFragment with
 * those tags. Its result comes back through onActivityResult to onGenreSelectionChanged, which
 * stores the selection, updates the floating button icon and reloads. getPlaylistRequest then
 * builds each page request from mSelectedTags. Banner buttons reach the fragment through
 * BannerClickListener, and every path that ends the rate banner goes through dismissRateBanner.
 */
package ru.pelraro.mymusic.screen.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.Layout;
import android.view.View;
import android.widget.Toast;

import com.lanberen.hlplib.loader.LoaderSource;
import com.lanberen.hlplib.utils.MessageDialogFragment;
import com.lanberen.hlplib.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.OfflineFirstRunner;
import ru.pelraro.mymusic.api.ResultCallback;
import ru.pelraro.mymusic.api.request.mw.CatalogRequest;
import ru.pelraro.mymusic.api.request.mw.PlaylistListRequest;
import ru.pelraro.mymusic.api.request.mw.TagsRequest;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.screen.collection.TagFilterDialogFragment;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.widget.TextDrawable;

public class CatalogFragment extends DynamicLoadPlaylistListFragment implements MessageDialogFragment.OnMessageDialogFragmentClickListener, Refreshable {

    /**
     * Fragment tags for the two dialogs; onClick uses DIALOG_RATE to tell which dialog answered.
     */
    private static final String DIALOG_RATE = "dialog_rate";
    private static final String DIALOG_FEEDBACK = "dialog_feedback";

    private static final String STATE_GENRES = "tags";
    private static final String STATE_SELECTED_GENRES = "selected_genres";
    private static final String STATE_GENRE_SHEET_SHOWN = "genres_shown";

    /**
     * Request code set on the tag dialog as target fragment, so its result is routed back to the
     * REQUEST_CODE_TAGS case of onActivityResult.
     */
    private static final int REQUEST_CODE_TAGS = 124;

    /**
     * All available genre tags; stays null until the first load or restore succeeds, and onRefresh
     * retries the load while it is null.
     */
    ArrayList mTags;
    /**
     * Tags chosen in the filter dialog; null or empty means no filter, and its size is shown on
     * the floating button.
     */
    private Collection mSelectedTags;

    public CatalogFragment() {
        // The empty view is enabled here, disabled in onViewCreated and onRefresh while loading,
        // and enabled again once setRefreshing(false) ends a refresh.
        setShowEmptyView(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The selection is restored only together with the tag list, because
            // onSaveInstanceState writes the list whenever mTags is non-null.
            if (savedInstanceState.containsKey(STATE_GENRES)) {
                mTags = savedInstanceState.getParcelableArrayList(STATE_GENRES);
                mSelectedTags = savedInstanceState.getParcelableArrayList(STATE_SELECTED_GENRES);
            }
        }

        // Runs both on first creation and when restored state held no tags.
        if (mTags == null) {
            requestTags();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        setShowEmptyView(false);
        super.onViewCreated(v, savedInstanceState);
        setEmptyText(R.string.empty_collection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTags != null) {
            outState.putParcelableArrayList(STATE_GENRES, mTags);
        }

        if (mSelectedTags != null) {
            // Copied into an ArrayList because the field is typed as a Collection and
            // putParcelableArrayList takes an ArrayList.
            outState.putParcelableArrayList(STATE_SELECTED_GENRES, new ArrayList(mSelectedTags));
        }
    }

    /**
     * Loads the tag list offline-first: a cached list may arrive through onCachedResult and is
     * then replaced by the result of onLoadSucceeded.
     */
    public void requestTags() {
        OfflineFirstRunner.execute(getApiClient(), new TagsRequest(), new ResultCallback<ArrayList>() {

            @Override
            public void onCachedResult(LoaderSource request, ArrayList tags) {
                super.onCachedResult(request, tags);
                mTags = tags;
            }

            @Override
            public void onLoadSucceeded(LoaderSource<ArrayList> request, ArrayList tags) {
                super.onLoadSucceeded(request, tags);
                mTags = tags;
            }

            @Override
            public void onLoadFailed(LoaderSource<ArrayList> request, Exception e) {
                super.onLoadFailed(request, e);
                // The error toast is shown only when isCompleted() returns false.
                if (!isCompleted()) {
                    ErrorHandler.showErrorToast(getActivity(), e);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.header_search_container;
    }

    /**
     * Builds the filter dialog's arguments. The current selection and mPlaylistsCount are passed
     * only when at least one tag is selected, and the dialog reports back through
     * onActivityResult.
     */
    private void showGenresView() {
        LifeCycleFragment dialogFragment = new TagFilterDialogFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("tags", mTags);

        if (mSelectedTags != null && !mSelectedTags.isEmpty()) {
            args.putParcelableArrayList("selected_tags", new ArrayList(mSelectedTags));
            args.putInt("extra_playlists", mPlaylistsCount);
        }

        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(this, REQUEST_CODE_TAGS);
        dialogFragment.show(getFragmentManager(), TagFilterDialogFragment.class.getName());
        FlurryHelper.logEvent("Открыт фильтр по жанрам");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CODE_TAGS:
                // Only RESULT_OK applies a new selection; a cancelled dialog keeps the previous
                // filter.
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList selectedTags = data.getParcelableArrayListExtra("selected_tags");
                    onGenreSelectionChanged(selectedTags);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setLayoutManager(boolean grid) {
        super.setLayoutManager(grid);
    }

    /**
     * Applies a new tag selection and reloads the catalog. If network use is not allowed, it
     * returns early, so the selection, the icon and the list stay as they were.
     */
    public void onGenreSelectionChanged(ArrayList selectedTags) {
        if (!MwUtils.checkCanUseNetwork(getActivity(), true)) {
            return;
        }

        mSelectedTags = selectedTags;

        // The cast requires this fragment to be hosted in MusicActivity.
        FloatingActionButton fab = ((MusicActivity) getActivity()).getFab();
        fab.setImageDrawable(getFabIcon(fab));

        // The spinner is turned on first, then onRefresh(false) marks the reload as not started by
        // the user; the next page requests pick up the new mSelectedTags.
        setRefreshing(true);
        onRefresh(false);
    }

    /**
     * Метод вызывается при нажатии кнопки в баннере.
     */
    final void askForRating() {
        // Shows a yes/no dialog tagged DIALOG_RATE; the answer is handled in onClick with this
        // fragment as listener.
        new MessageDialogFragment.Builder()
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no)
                .show(getFragmentManager(), this, DIALOG_RATE);
    }

    /**
     * Unlike the rating path, the banner is dismissed as soon as the feedback dialog opens, not
     * after it is answered.
     */
    final void askForFeedback() {
        FeedbackDialogFragment dialog = new FeedbackDialogFragment();
        dialog.show(getFragmentManager(), DIALOG_FEEDBACK);
        dismissRateBanner();
    }

    @Override
    public void onClick(MessageDialogFragment dialog, int which) {
        String tag = dialog.getTag();
        if (DIALOG_RATE.equals(tag)) {
            if (which == Dialog.BUTTON_POSITIVE) {
                openPlayStore();
            }
            dismissRateBanner();
        }
    }

    private void openPlayStore() {
        // Builds a market details link for this app's package name.
        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles store links, so there is nothing to open.
        }
    }

    /**
     * Records the dismissal in Preferences before reloading, so the rebuilt list reads the updated
     * preference.
     */
    private void dismissRateBanner() {
        Preferences.logBannerDismissed();
        reload();
    }

    @Override
    protected PlaylistListRequest getPlaylistRequest(Context context, int offset, int limit) {
        // Sends the current selection with each page; it is null until a selection is first made
        // or restored.
        return new CatalogRequest(getActivity(), offset, limit, mSelectedTags);
    }

    @Override
    public void onRefresh(boolean fromUser) {
        setShowEmptyView(false);
        super.onRefresh(fromUser);
        // Retries the tag load on every refresh until a tag list has arrived.
        if (mTags == null) {
            requestTags();
        }
    }

    @Override
    public void setRefreshing(boolean value) {
        super.setRefreshing(value);
        if (!value) {
            setShowEmptyView(true);
        }
    }

    @Override
    protected CatalogListAdapter createAdapter() {
        // Passes this fragment both as the owning fragment and as the playlist action listener;
        // banner clicks go to a separate BannerClickListener.
        return new CatalogListAdapter(
                this,
                mPlaylists,
                getColumnCount(),
                getHeaderLayoutId(),
                new BannerClickListener(this),
                this);
    }

    @Override
    protected void onAdapterCreated(BasePlaylistListAdapter adapter, Bundle savedInstanceState) {
        super.onAdapterCreated(adapter, savedInstanceState);
        // Starts the first load when the adapter is built with no playlists.
        if (mPlaylists.isEmpty()) {
            refresh();
        }
    }

    @Override
    public void refresh2() {
        if (MwUtils.checkCanUseNetwork(getContext(), true)) {
            // The dialog opens only when network use is allowed and at least one tag is loaded;
            // with a null or empty tag list a toast is shown instead.
            if (mTags != null && !mTags.isEmpty()) {
                showGenresView();
            } else {
                Toast.makeText(getActivity(), R.string.error_no_tags, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Picks the floating button icon. With no selection it uses the drawable from the theme
     * attribute ic_genre_list. Otherwise it draws the number of selected tags as white centered
     * text, e.g. three selected tags give "3".
     */
    public Drawable getFabIcon(FloatingActionButton fab) {
        Drawable icon;
        if (mSelectedTags == null || mSelectedTags.size() == 0) {
            int drawableId = MwUtils.getAttrResId(fab.getContext(), R.attr.ic_genre_list);
            icon = Utils.getDrawable(fab.getContext(), drawableId);
        } else {
            TextDrawable td = new TextDrawable(fab.getContext());
            icon = td;
            td.setTextColor(getResources().getColor(android.R.color.white));
            td.setAlignment(Layout.Alignment.ALIGN_CENTER);
            td.setTextSize(18);
            td.setText(Integer.toString(mSelectedTags.size()));
        }
        return icon;
    }

    /**
     * Static listener that holds the fragment explicitly, routing banner button ids to the
     * fragment's actions. Both login banner buttons open the sign-up popup, btn3 opens feedback
     * and button5 asks for a rating.
     */
    private static class BannerClickListener implements View.OnClickListener {

        private final CatalogFragment fragment;

        BannerClickListener(CatalogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_call_to_action:
                case R.id.text_skip:
                    MwUtils.showUnregPopup(fragment.getFragmentManager(), "Карточка Войти в каталоге");
                    break;
                case R.id.btn3:
                    fragment.askForFeedback();
                    break;
                case R.id.button5:
                    fragment.askForRating();
                    break;
            }
        }
    }
}
