/*
 * Shows one playlist: a header with cover, title, owner, play count, and subscribe and download
 * controls, above tabs of tracks, subscribers and similar playlists. The playlist comes from saved
 * state or the intent, and bindPlaylist fills the header from it again whenever it is replaced.
 * Download state is read through a PlayerServiceConnection that is bound in onResume and unbound
 * in onPause. updateDownloadButton runs again when that connection comes up and on several player
 * callbacks. Menu items and buttons open confirmation dialogs whose tags onDialogResult turns into
 * actions, while edit and import logins report back through onActivityResult.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberen.hlplib.utils.MessageDialogFragment;
import com.lanberen.hlplib.utils.MessageDialogListener;

import java.util.List;
import java.util.Locale;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistSubscribeRequest;
import ru.pelraro.mymusic.api.request.audio.DeletePlaylistRequest;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.base.DownloadWorkflow;
import ru.pelraro.mymusic.base.SyncConfirmDialog;
import ru.pelraro.mymusic.base.SyncHost;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;
import ru.pelraro.mymusic.screen.blurredtabs.BlurredTabsActivity;
import ru.pelraro.mymusic.screen.blurredtabs.TabInfo;
import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.PlayerServiceHost;
import ru.pelraro.mymusic.service.player.PlayerState;
import ru.pelraro.mymusic.service.player.RefreshEvent;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.RoundedOutlines;
import ru.pelraro.mymusic.utils.UiUtils;

public class NuevoPlaylistActivity extends BlurredTabsActivity implements MessageDialogListener, SyncHost, PlayerServiceHost {

    /**
     * Each tag tells onDialogResult which action the positive answer of that dialog triggers.
     */
    public final static String TAG_REMOVE = "dialog_remove";
    public final static String TAG_DELETE = "dialog_delete";
    public final static String TAG_DOWNLOAD = "dialog_download";
    /**
     * Equals the code that onDialogResult assigns to TAG_DOWNLOAD.
     */
    public final static int ACTION_DOWNLOAD = 2;
    public final static String TAG_CANCEL_DOWNLOAD = "dialog_cancel_down";
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them and passes any
     * other code to the superclass.
     */
    private static final int REQUEST_EDIT_PLAYLIST = 302;
    private static final int REQUEST_VK_IMPORT = 303;
    private static final int REQUEST_OK_IMPORT = 304;
    private static final String TAG_UNSUBSCRIBE = "dialog_unsubscribe";

    /**
     * Extra keys built by AppUtils.getPrefKey from this class; EXTRA_PLAYLIST must hold a
     * Parcelable Playlist whenever there is no saved state.
     */
    public static final String EXTRA_PLAYLIST = AppUtils.getPrefKey(NuevoPlaylistActivity.class, "playlist");
    public static final String EXTRA_IS_FROM_MY_MUSIC = AppUtils.getPrefKey(NuevoPlaylistActivity.class, "IS_FROM_MY_MUSIC");

    /**
     * Tabs are shown in array order: tracks, subscribers, similar.
     */
    private final static TabInfo[] TABS = {
            new TabInfo(PlaylistTracksFragment.class, R.string.playlist_tracks),
            new TabInfo(PlaylistSubscribersFragment.class, R.string.playlist_subscribers),
            new TabInfo(SimilarPlaylistsFragment.class, R.string.playlist_similar)
    };

    private static final String TAG3 = NuevoPlaylistActivity.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the current playlist, including one
     * replaced after editing.
     */
    private static final String STATE_PLAYLIST = AppUtils.getPrefKey(NuevoPlaylistActivity.class, "state_playlist");

    /**
     * Created on the first onResume and kept for the activity's life; it is bound on each resume
     * and unbound on each pause, so isConnected can be false while paused or before the service
     * answers.
     */
    PlayerServiceConnection downloadSession;
    private MenuItem unsubscribeMenuItem;
    private MenuItem editMenuItem;
    private MenuItem removeMenuItem;
    private ImageView coverView;
    private TextView titleView2;
    private TextView nameView;
    private View userInfoView;
    private Button subscribeButton;
    ProgressBar subscribeProgress;
    private View subscribeButtons;
    private View downloadButtons;
    private TextView listenCountView;
    private View dividerDot;
    private Button downloadButton;
    private ProgressBar downloadProgress;
    /**
     * True when the screen was opened from the user's own music; it gates the subscribe row,
     * several menu items and the download row.
     */
    boolean fromMyMusic;
    /**
     * Icon put on the subscribe button while a subscribe request is running.
     */
    private int emptyIconRes = R.drawable.ic_empty;

    Playlist playlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.header_playlist);
        // Saved state wins over the intent so a playlist replaced after editing survives
        // recreation; fromMyMusic is always read from the intent.
        if (savedInstanceState != null) {
            this.playlist = savedInstanceState.getParcelable(STATE_PLAYLIST);
        } else {
            this.playlist = getIntent().getExtras().getParcelable(EXTRA_PLAYLIST);
        }
        this.fromMyMusic = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_MY_MUSIC);
        setTabs(TABS);
        // Views must be bound before bindPlaylist, which writes to all of them.
        bindViews();
        bindPlaylist();
        setTabsScrollable(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PLAYLIST, this.playlist);
    }

    private void bindViews() {
        this.coverView = (ImageView) findViewById(R.id.image_playlist_cover);
        this.titleView2 = (TextView) findViewById(R.id.text_playlist);
        this.nameView = (TextView) findViewById(R.id.text_name);
        this.userInfoView = findViewById(R.id.layout_user_info);
        this.subscribeButton = (Button) findViewById(R.id.button_subscribe);
        this.subscribeProgress = (ProgressBar) findViewById(R.id.progress_subscribe);
        this.subscribeButtons = findViewById(R.id.layout_subscribe_playlist_buttons);
        this.listenCountView = (TextView) findViewById(R.id.text_listen_count);
        this.dividerDot = findViewById(R.id.divider_dot);
        this.downloadButton = (Button) findViewById(R.id.button_download);
        this.downloadProgress = (ProgressBar) findViewById(R.id.progress_download);
        this.downloadButtons = findViewById(R.id.layout_download_buttons);
    }

    private void bindPlaylist() {
        playlist.bindCover(coverView, null);
        RoundedOutlines.applyRoundedOutline(coverView);
        coverView.setOnClickListener(new CoverClickListener(this));
        titleView2.setText(playlist.getTitle());
        // Only GENERIC playlists show owner info and a chosen cover; other types get a fixed
        // background and no user row.
        if (playlist.getType() == PlaylistType.GENERIC) {
            nameView.setText(this.playlist.owner.name);
            userInfoView.setOnClickListener(PlaylistActivityClickListener.create(this));

            // если обложка не пустая, то грузим ее
            if(!TextUtils.isEmpty(this.playlist.coverUrlSmall)){
                loadCover(playlist.coverUrlSmall, playlist.getTitle());
            } else {
                // если обложки нет и это дефаулт импорт/импорт вк, то ставим цвет вк
                if(playlist.isVkImport || playlist.isVkDefault){
                    setCoverDrawable(new ColorDrawable(getResources().getColor(R.color.mw_vk_banner_bg)));
                    // если обложки нет и это дефаулт импорт/импорт ок, то ставим цвет ок
                } else if(playlist.isOkImport || playlist.isOkDefault){
                    setCoverDrawable(new ColorDrawable(getResources().getColor(R.color.mw_ok_banner_bg_blur)));
                } else {
                    // With no cover URL and none of the import or default flags, loadCover still
                    // runs, with the empty small URL and the title.
                    loadCover(playlist.coverUrlSmall, playlist.getTitle());
                }
            }
        } else {
            setCoverResource(R.drawable.light_bg_playlist);
            userInfoView.setVisibility(View.GONE);
        }
        if (playlist.getType() != PlaylistType.GENERIC) {
            subscribeButtons.setVisibility(View.GONE);
        } else {
            // The count uses the default locale's digit grouping, e.g. 12345 becomes "12,345" in
            // an English locale; a count of zero or less hides both the count and the dot beside
            // it.
            if (playlist.playCount > 0) {
                listenCountView.setText(String.format(Locale.getDefault(), "%,d", playlist.playCount));
            } else {
                listenCountView.setVisibility(View.GONE);
                dividerDot.setVisibility(View.GONE);
            }
            subscribeButton.setOnClickListener(new SubscribeClickListener(this));
            downloadButton.setOnClickListener(new PlaylistActionClickListener(this));
        }
        // updateSubscribeButton runs last and sets the visibility of subscribeButtons again from
        // ownership and subscription, then refreshes the download row.
        updateSubscribeButton();
    }

    void onOwnerClicked(View view) {
        openOwnerProfile();
    }

    @Override
    protected void onScrollProgress(float progress) {
        super.onScrollProgress(progress);
        // Fades the cover only in portrait: alpha is 1 below progress 0.005, 0 above 0.2, and (0.2
        // - progress) / 0.3 in between, e.g. progress 0.1 gives about 0.33.
        if (UiUtils.isPortrait()){
            final float alpha;
            if (progress < 0.005f) {
                alpha = 1f;
            } else {
                if (progress > 0.2f) {
                    alpha = 0f;
                } else {
                    alpha = (0.2f - progress) / 0.3f;
                }
            }
            coverView.setAlpha(alpha);
        }

    }

    final void showUnsubscribeDialog() {
        // The confirmation appears only for a playlist that is already added; otherwise the call
        // does nothing.
        if (playlist.isAdded) {
            new MessageDialogFragment.Builder()
                    .setMessage(R.string.playlist_unsubscribe_confirm)
                    .setPositiveButton(R.string.yes)
                    .setNegativeButton(R.string.no)
                    .show(getSupportFragmentManager(), null, TAG_UNSUBSCRIBE);
        }
    }

    final void showDownloadDialog() {
        // No dialog is shown when AppUtils.checkNetworkAvailable returns false.
        if (AppUtils.checkNetworkAvailable(this, true)) {
            new MessageDialogFragment.Builder()
                    .setMessage(R.string.music_collection_download_all)
                    .setPositiveButton(R.string.download)
                    .setNegativeButton(R.string.cancel)
                    .show(getSupportFragmentManager(), null, TAG_DOWNLOAD);
        }
    }

    final void showCancelDownloadDialog() {
        new MessageDialogFragment.Builder()
                .setMessage(R.string.music_playlist_cancel_download)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no)
                .show(getSupportFragmentManager(), null, TAG_CANCEL_DOWNLOAD);
    }

    private void downloadPlaylist() {
        // Nothing starts unless the player service connection is connected; DownloadWorkflow
        // receives the playlist's typeId.
        if (downloadSession.isConnected()) {
            DownloadWorkflow.downloadPlaylist(this, playlist.typeId);
        }
    }

    private void deleteOfflinePlaylist() {
        // Cancels any running download for this playlist first, then removes it from the service's
        // playlist manager.
        if (downloadSession != null && downloadSession.isConnected()) {
            deleteDownloadedFiles();
            downloadSession.getPlaylistManager().removePlaylist(playlist.typeId);

        }

    }

    private void deleteDownloadedFiles() {
        if (downloadSession != null && downloadSession.isConnected()) {
            // A null task key means no download is tracked for this playlist, so no cancel intent
            // is sent.
            final String downloadId = downloadSession.getPlaylistManager().getPlaylistTaskKey(playlist.typeId);
            if (downloadId != null) {
                PlayerIntents.startCancelDownload(this, downloadId);
            }
        }
    }

    final void showDeleteOfflineDialog() {
        new MessageDialogFragment.Builder()
                .setMessage(R.string.playlist_unmake_offline)
                .setPositiveButton(R.string.yes)
                .setNegativeButton(R.string.no, null)
                .show(getSupportFragmentManager(), null, TAG_DELETE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connection object is reused across resumes; only the binding is renewed.
        if (downloadSession == null) {
            downloadSession = new PlayerServiceConnection(this);
        }
        downloadSession.bind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        downloadSession.unbind();
    }

    private void setButtonIcon(final Button button, int resId) {
        button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        // With an icon, the left padding drops to mw_padding_small; resId 0 clears the icon and
        // puts equal mw_padding on both sides.
        int defPadding = (int)getResources().getDimension(R.dimen.mw_padding);
        int smallPadding = (int)getResources().getDimension(R.dimen.mw_padding_small);

        if(resId != 0){
            button.setPadding(smallPadding, 0, defPadding, 0);
        } else {
            button.setPadding(defPadding, 0, defPadding, 0);
        }
    }

    final void updateSubscribeButton() {
        // Subscribe controls are hidden for the user's own playlists and for added or owned ones
        // opened from their music. Otherwise the button shows either an unsubscribe label with a
        // done icon or a plain subscribe label.
        if ((fromMyMusic && playlist.isAddedOrOwned()) || playlist.isOwnedByMe()) {
            subscribeButtons.setVisibility(View.GONE);
        } else {
            if (playlist.isAdded) {
                subscribeButtons.setVisibility(View.VISIBLE);
                setButtonIcon(subscribeButton, R.drawable.dark_ic_done);
                subscribeButton.setText(getString(R.string.profile_unsubscribe));
            } else {
                setButtonIcon(subscribeButton, 0);
                subscribeButtons.setVisibility(View.VISIBLE);
                subscribeButton.setText(getString(R.string.profile_subscribe));
            }
        }
        // The menu item is null until onCreateOptionsMenu has run, which sets the same visibility
        // itself.
        if (unsubscribeMenuItem != null) {
            unsubscribeMenuItem.setVisible(fromMyMusic && playlist.isAdded && !playlist.isOwnedByMe());
        }
        updateDownloadButton();
    }

    private void updateDownloadButton() {
        // The download row shows only for added GENERIC playlists opened from the user's music
        // with at least one track; e.g. tracksCount 0 hides it.
        final boolean canDown = playlist.isAdded && playlist.getType() == PlaylistType.GENERIC && fromMyMusic && playlist.tracksCount > 0;
        if (canDown) {
            downloadButtons.setVisibility(View.VISIBLE);
            // When the service is not connected the button keeps its current text;
            // onServiceConnected calls this method again.
            if (downloadSession != null && downloadSession.isConnected()){
                // States are checked in the order downloaded, downloading, not downloaded, so the
                // first that matches decides the icon, label and progress bar.
                if (downloadSession.getPlaylistManager().isDownloaded(playlist.typeId)) {
                    // сделали оффлайн
                    downloadProgress.setVisibility(View.INVISIBLE);
                    setButtonIcon(downloadButton, R.drawable.dark_ic_done);
                    downloadButton.setText(getResources().getString(R.string.playlist_downloaded));
                } else if (downloadSession.getPlaylistManager().isDownloadingPlaylist(playlist.typeId)) {
                    setButtonIcon(downloadButton, R.drawable.ic_empty);
                    downloadButton.setText(getResources().getString(R.string.playlist_downloading));
                    downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    downloadProgress.setVisibility(View.INVISIBLE);
                    setButtonIcon(downloadButton, 0);
                    downloadButton.setText(getResources().getString(R.string.playlist_download));
                }
            }
        } else {
            downloadButtons.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        editMenuItem = menu.findItem(R.id.menu_edit);
        removeMenuItem = menu.findItem(R.id.menu_remove);
        unsubscribeMenuItem = menu.findItem(R.id.menu_unsubscribe);
        // Unsubscribe is offered only from the user's music for added playlists they do not own;
        // edit and remove need ownership, and remove is also hidden for a default playlist.
        unsubscribeMenuItem.setVisible(fromMyMusic && playlist.isAdded && !playlist.isOwnedByMe());
        final MenuItem shareItem = menu.findItem(R.id.menu_share);
        editMenuItem.setVisible(fromMyMusic && playlist.isOwnedByMe());
        removeMenuItem.setVisible(fromMyMusic && playlist.isOwnedByMe() && !playlist.isDefault);
        shareItem.setVisible(playlist.getType() == PlaylistType.GENERIC);

        // Sync shows only for the user's own playlists: always for isVkImport ones, and for
        // isOkImport ones only while PlayerService reports playing.
        final boolean isOkPlaying = playlist.isOkImport && PlayerService.getInstance().playing;
        final boolean showSyncButton = isOkPlaying || playlist.isVkImport;
        if (playlist.isOwnedByMe()) {
            if(showSyncButton){
                menu.findItem(R.id.sync_imported).setVisible(true);
            }
        }
        return true;
    }

    private void openOwnerProfile(){
        // Passes the owner object as the profile extra, and the transition starts from the user
        // info view.
        final Intent intent = new Intent(this, FriendProfileActivity.class)
                .putExtra(FriendProfileActivity.EXTRA_USER, playlist.owner);
        UiUtils.startActivityWithAnimation(this, userInfoView, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_share: {
                final Intent intent = Intent.createChooser(AppUtils.createShareIntent(getString(R.string.sharing_playlist, playlist.getTitle()),
                        "http://share.example/music/playlists/" + AppUtils.urlEncode(playlist.typeId)), getString(R.string.share));
                // The analytics event is logged before the chooser opens.
                FlurryStats.logEvent("Подборка.Расшарить");
                startActivity(intent);
            }break;
            case R.id.sync_imported:
                // The auth type follows the import flag; a playlist with neither flag does nothing
                // here.
                if (playlist.isVkImport) {
                    SyncConfirmDialog.showSyncPrompt(getSupportFragmentManager(), this, downloadSession, AuthType.VK);
                } else if (playlist.isOkImport) {
                    SyncConfirmDialog.showSyncPrompt(getSupportFragmentManager(), this, downloadSession, AuthType.OK);
                }

                break;
            case R.id.menu_info: {
                // The info dialog gets its text from the "tags" and "info" arguments.
                final Bundle b = new Bundle();
                b.putString("tags", playlist.getTagNames());
                b.putString("info", playlist.description);
                final PlaylistInfoDialogFragment fragment = new PlaylistInfoDialogFragment();
                fragment.setArguments(b);
                fragment.show(getSupportFragmentManager(), PlaylistInfoDialogFragment.class.getName());
            }break;
            case R.id.menu_edit: {
                final Intent i = new Intent(this, NewPlaylistActivity.class);
                // Sent under the "playlist" key, which onActivityResult also reads back from the
                // edit result.
                i.putExtra("playlist", playlist);
                startActivityForResult(i, REQUEST_EDIT_PLAYLIST);
            }break;
            case R.id.menu_unsubscribe:
                // Unsubscribing needs the network check to pass, and then showUnsubscribeDialog
                // applies its own isAdded check.
                if (AppUtils.checkNetworkAvailable(this, true)) {
                    showUnsubscribeDialog();
                }
                break;
            case R.id.menu_remove:
                // Removal goes through a dialog tagged TAG_REMOVE, and its positive answer ends in
                // removeFromCollection.
                if (playlist.isOwnedByMe()) {
                    new MessageDialogFragment.Builder()
                            .setMessage(R.string.delete_playlist_confirm_dialog_title)
                            .setPositiveButton(R.string.playlist_remove)
                            .setNegativeButton(R.string.cancel, null)
                            .show(getSupportFragmentManager(), null, TAG_REMOVE);
                }
                break;
            default://ничего не обрабатываем
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_EDIT_PLAYLIST:
                // Only RESULT_OK replaces the playlist, and updatePlaylist then rebinds the
                // header.
                if (resultCode == RESULT_OK) {
                    this.playlist = data.getParcelableExtra("playlist");
                    updatePlaylist(playlist);
                }
                break;
            case REQUEST_VK_IMPORT:
                // Import logins report back here; success closes the screen through
                // onVkSyncSuccess or onOkSyncSuccess.
                if (resultCode == RESULT_OK) {
                    onVkSyncSuccess();
                }
                break;
            case REQUEST_OK_IMPORT:
                if (resultCode == RESULT_OK) {
                    onOkSyncSuccess();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDialogResult(MessageDialogFragment messageDialogFragment, int i) {
        int action = -1;
        // -1 equals DialogInterface.BUTTON_POSITIVE; any other button leaves everything unchanged.
        if (i == -1) {
            // First maps the tag to an action code, then dispatches on that code; an unknown tag
            // keeps -1 and runs nothing. TAG_DELETE and TAG_CANCEL_DOWNLOAD both cancel the
            // download, but only TAG_DELETE also removes the playlist from the manager.
            switch (messageDialogFragment.getTag()) {
                case TAG_REMOVE:
                    action = 1;
                    break;
                case TAG_UNSUBSCRIBE:
                    action = 0;
                    break;
                case TAG_DELETE:
                    action = 3;
                    break;
                case TAG_DOWNLOAD:
                    action = 2;
                    break;
                case TAG_CANCEL_DOWNLOAD:
                    action = 4;
                    break;
                default:
                    break;
            }
            switch (action) {
                case 1:
                    removeFromCollection();
                    break;
                case 0:
                    changeSubscription(false);
                    break;
                case 2:
                    downloadPlaylist();
                    break;
                case 3:
                    deleteOfflinePlaylist();
                    break;
                case 4:
                    deleteDownloadedFiles();
                    break;
                default:
                    break;
            }
        }
    }

    private void removeFromCollection() {
        // The playlist leaves the local playlist manager before the server delete request starts,
        // and DeletePlaylistCallback handles the reply.
        downloadSession.getPlaylistManager().removePlaylist(playlist.typeId);
        getApiStore().startLoader(new DeletePlaylistRequest(playlist.typeId), new DeletePlaylistCallback(this));
    }

    public void updatePlaylist(Playlist playlist) {
        if (playlist != null) {
            // Non-empty cover URLs of the current copy overwrite those of the incoming playlist;
            // e.g. an incoming playlist with an empty coverUrlBig takes the current one.
            if (this.playlist != null) {
                if (!TextUtils.isEmpty(this.playlist.coverUrlSmall)) {
                    playlist.coverUrlSmall = this.playlist.coverUrlSmall;
                }
                if (!TextUtils.isEmpty(this.playlist.coverUrlBig)) {
                    playlist.coverUrlBig = this.playlist.coverUrlBig;
                }
            }
            this.playlist = playlist;
            bindPlaylist();
        }
        // Result code 2 is set on every call, even with a null argument, so the caller receives it
        // when this screen finishes.
        setResult(2);
    }

    @Override
    public void onVkSyncSuccess() {
        // After a successful import the screen closes and a saved-tracks refresh is requested.
        finish();
        PlayerIntents.startRefreshSavedTracks(this);
    }

    @Override
    public void onVkSyncFailure() {
        final Intent intent = new Intent(this, LoginVkActivity.class);
        // The login screen opens in import-only mode, and its result comes back under
        // REQUEST_VK_IMPORT.
        intent.putExtra("import_only", true);
        startActivityForResult(intent, REQUEST_VK_IMPORT);
    }

    @Override
    public void onOkSyncSuccess() {
        finish();
        PlayerIntents.startRefreshSavedTracks(this);
    }

    @Override
    public void onOkSyncFailure() {
        final Intent intent = new Intent(this, OldLoginOkActivity.class);
        // As in onVkSyncFailure, but the flag key comes from OldLoginOkActivity and the result
        // returns under REQUEST_OK_IMPORT.
        intent.putExtra(OldLoginOkActivity.importOnlyKey, true);
        startActivityForResult(intent, REQUEST_OK_IMPORT);
    }

    void changeSubscription(boolean subscribe) {
        AppLog.debug(TAG3, subscribe ? "subscribe" : "unsubscribe", "paid", playlist.typeId);
        // Any pending subscribe request is cancelled first, so only the newest subscribe or
        // unsubscribe reaches its SubscribeCallback.
        if (getApiStore().hasType(AudioPlaylistSubscribeRequest.class)) {
            getApiStore().cancelByType(AudioPlaylistSubscribeRequest.class);
        }
        // Only subscribing shows the progress bar and swaps the button icon for emptyIconRes;
        // unsubscribing just logs its event.
        if (subscribe) {
            FlurryStats.logEvent("Плейлист.Подписка");
            subscribeProgress.setVisibility(View.VISIBLE);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(emptyIconRes, 0, 0, 0);
        } else {
            FlurryStats.logEvent("Плейлист.Отписка");
        }
        getApiStore().startLoader(new AudioPlaylistSubscribeRequest(playlist.typeId, subscribe), new SubscribeCallback(this, subscribe));
    }

    @Override
    public String getScreenName() {
        return "Плейлист";
    }

    @Override
    public void onServiceConnected() {
        // Once the service is connected the download state can be read, so the button is
        // refreshed.
        updateDownloadButton();
    }

    @Override
    public void onStateChanged(PlayerState state, PlaybackState current) {

    }

    @Override
    public void onTracksChanged(List list) {

    }

    @Override
    public void onTrackStarted(PlaybackState current) {

    }

    @Override
    public void onTrackFinished(PlaybackState previous) {

    }

    @Override
    public void onPlaylistUpdated() {

    }

    @Override
    public void onTrackStarted() {

    }

    @Override
    public void onPlaybackPaused() {

    }

    /**
     * This callback and the two after it refresh the download button; the other player callbacks
     * here do nothing.
     */
    @Override
    public void onPlaybackStopped() {
        updateDownloadButton();
    }

    @Override
    public void onPlaylistChanged() {
        updateDownloadButton();
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
        updateDownloadButton();
    }

    @Override
    public void onRefreshEvent(RefreshEvent refreshEvent) {

    }
}
