/*
 * Edits a new or existing playlist's title, description, cover and tags, and returns the outcome
 * to its activity. The playlist comes from the arguments on first creation and from the saved
 * bundle after recreation, and onViewCreated then fills the fields from it. Saving creates or
 * edits depending on whether the playlist has a typeId, and PlaylistLoadCallback receives the
 * response. Tag selection and cover picking come back through onActivityResult under REQUEST_TAGS
 * and REQUEST_PICK_PICTURE.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.OfflineFirstRunner;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.audio.CreatePlaylistRequest;
import ru.pelraro.mymusic.api.request.audio.EditPlaylistRequest;
import ru.pelraro.mymusic.api.request.audio.PlaylistCoverUploadRequest;
import ru.pelraro.mymusic.api.request.audio.TagsRequest;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.screen.music.TagsView;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Фрагмент для создания или редактирования плейлиста.
 */
public class PlaylistEditFragment extends BaseFragment {

    /**
     * Key for the playlist in arguments, saved state and result intents; NewPlaylistDialogFragment
     * uses it as well.
     */
    public static final String EXTRA_PLAYLIST = "playlist";
    public static final String EXTRA_FOR_ADDING_TRACK = "for_adding_track";
    public static final String EXTRA_TAGS = "tags";

    /**
     * Request code for the tag picker, whose result carries the selection under "selected_tags".
     */
    private static final int REQUEST_TAGS = 401;
    /**
     * Request code for the picture picker; the returned data URI becomes a cover upload.
     */
    static final int REQUEST_PICK_PICTURE = 501;

    private static final String EXTRA_PID = "pid";

    /**
     * Saved and restored with the instance state; while it is null, onViewCreated loads the tags.
     */
    ArrayList selectedTags;
    /** Every tag the server offers, as loaded by TagsLoadCallback for the tag picker. */
    ArrayList allTags;
    ImageView coverImage;
    TagsView tagsView;
    private Button changeCoverButton;
    EditText titleEdit;
    private EditText descriptionEdit;
    private View changeTagsButton;
    private FrameLayout tagsContainer;
    /**
     * Starts as an empty playlist, so the screen still has one when there are no arguments.
     */
    Playlist playlist = new Playlist();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Плейлист из аргументов берём только при первом создании.
        if (args != null && savedInstanceState == null) {
            playlist = args.getParcelable(EXTRA_PLAYLIST);
            if (playlist == null) {
                playlist = new Playlist();
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values go into the bundle that restoreState reads back in onViewCreated.
        outState.putParcelableArrayList(EXTRA_TAGS, selectedTags);
        outState.putParcelable(EXTRA_PLAYLIST, playlist);
    }

    @Override
    public void onDestroyView() {
        // Runs each lookup with a null root, so the view fields are reassigned while the view goes
        // away.
        findViews(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_playlist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item is handled here; every other item goes to the base class.
        boolean result = true;
        if (item.getItemId() == R.id.button_save) {
            savePlaylist();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_new_playlist, container, false);
    }

    /**
     * Заполняем поля данными плейлиста.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);

        // After recreation, the tags and the playlist come from the bundle; on a fresh start,
        // CollectionRunnable is posted on the title field to run 100 ms later.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            titleEdit.postDelayed(new CollectionRunnable(this), 100);
        }
        // The fields are filled after any restore, so they show the restored playlist.
        fillFields();
        updateTitle();
        // Tags are fetched only when none were restored; a restored selection skips the request.
        if (selectedTags == null) {
            loadTags();
        }
        bindListeners();
    }

    private void bindListeners() {
        changeTagsButton.setOnClickListener(new TagPickerClickListener(this));
        PickCoverClickListener coverClickListener = new PickCoverClickListener(this);
        changeCoverButton.setOnClickListener(coverClickListener);
        // The button and the cover image both open the picker through one shared listener.
        coverImage.setOnClickListener(coverClickListener);
    }

    private void updateTitle() {
        Activity activity = getActivity();
        // With no arguments or an empty title, the generic new-playlist title is used; for
        // example, editing a playlist titled "Road" sets the activity title to "Road".
        if (getArguments() == null || TextUtils.isEmpty(playlist.getTitle()))
            activity.setTitle(R.string.playlist_new);
        else {
            activity.setTitle(playlist.getTitle());
        }
    }

    private void fillFields() {
        titleEdit.setText(playlist.getTitle());
        // A default playlist keeps its title: the field is disabled for both kinds of default.
        if (playlist.isDefault || playlist.isVkDefault) {
            titleEdit.setEnabled(false);
        }
        descriptionEdit.setText(playlist.description);
        // The tags button is hidden on every fill.
        changeTagsButton.setVisibility(View.GONE);
        playlist.bindCover(coverImage, null);
    }

    /**
     * Every lookup is optional; a null root is the teardown path from onDestroyView.
     */
    private void findViews(View view) {
        coverImage = (ImageView) AppUtils.findOptionalView(view, R.id.image_cover);
        changeCoverButton = (Button) AppUtils.findOptionalView(view, R.id.button_change_cover);
        titleEdit = (EditText) AppUtils.findOptionalView(view, R.id.edit_playlist_title);
        descriptionEdit = (EditText) AppUtils.findOptionalView(view, R.id.edit_playlist_description);
        changeTagsButton = AppUtils.findOptionalView(view, R.id.button_change_tags);
        tagsContainer = (FrameLayout) AppUtils.findOptionalView(view, R.id.layout_tags);
    }

    /**
     * Восстанавливаем состояние экрана.
     * 
     * @param state Сохраненное состояние.
     */
    private void restoreState(Bundle state) {
        selectedTags = state.getParcelableArrayList(EXTRA_TAGS);
        playlist = state.getParcelable(EXTRA_PLAYLIST);
    }

    /**
     * Показать теги из списка.
     * 
     * @param availableTags Список тегов
     */
    void showTags(ArrayList availableTags) {
        // The TagsView is created once and added filling the container, since -1 is MATCH_PARENT
        // for both sizes; later calls clear it and set the new list.
        if (this.tagsView == null) {
            TagsView tagsView = new TagsView(getActivity(), availableTags, null);
            tagsView.setVisibility(View.VISIBLE);
            this.tagsView = tagsView;
            tagsContainer.addView(tagsView, -1, -1);
        } else {
            tagsView.clearTags();
            tagsView.setTags(availableTags);
        }
        // SelectedTagsUpdater is posted to the view's queue, so it runs after the view has taken
        // the new tags.
        tagsView.post(new SelectedTagsUpdater(this, availableTags));
    }

    /**
     * Загрузить теги.
     */
    public void loadTags() {
        // Runs TagsRequest through OfflineFirstRunner with the API client; TagsLoadCallback
        // receives the tags.
        OfflineFirstRunner.execute(getApiClient(), new TagsRequest(), new TagsLoadCallback(this));
    }

    /**
     * Отправить запрос на сохранение плейлиста.
     */
    private void savePlaylist() {
        String title = titleEdit.getText().toString();
        // An empty title shows an error on the field and sends nothing.
        if (TextUtils.isEmpty(title)) {
            titleEdit.setError(getString(R.string.playlist_error_empty));
        } else {
            UiUtils.hideKeyboard(getActivity());
            playlist.setTitle(title);
            playlist.description = descriptionEdit.getText().toString();
            CreatePlaylistRequest request;
            // Without a typeId the playlist is created; with one it is edited. EditPlaylistRequest
            // fits the CreatePlaylistRequest variable, so it is a subtype.
            if (TextUtils.isEmpty(playlist.typeId)) {
                request = new CreatePlaylistRequest(playlist);
            } else {
                request = new EditPlaylistRequest(playlist);
            }
            // PlaylistLoadCallback handles the response to either request.
            getApiClient().startLoader(request, new PlaylistLoadCallback(this), true);
        }
    }

    /**
     * Завершить активити, передав ей результат.
     * 
     * @param playlist Созданный или измененный плейлист, если действие не было
     *        отменено.
     */
    void finishWithResult(Playlist playlist) {
        Activity activity = getActivity();
        // Null means cancelled and gives RESULT_CANCELED without data; any other value gives
        // RESULT_OK with the playlist under EXTRA_PLAYLIST. The activity finishes in both cases.
        if (playlist == null) {
            activity.setResult(Activity.RESULT_CANCELED);
        } else {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PLAYLIST, playlist));
        }
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_TAGS:
            // The data is read only on RESULT_OK, since the tag dialog's cancel path sends null.
            // The playlist's tags are replaced, not merged, and then shown.
            if (resultCode == Activity.RESULT_OK) {
                playlist.tags.clear();
                playlist.tags.addAll(data.getParcelableArrayListExtra("selected_tags"));
                showTags(playlist.tags);
            }
            break;
        case REQUEST_PICK_PICTURE:
            if (resultCode == Activity.RESULT_OK) {
                // Building the upload request from the picked URI can throw; any exception becomes
                // a short toast, and no upload starts. CoverLoadCallback handles an upload that
                // does start.
                try {
                    PlaylistCoverUploadRequest request = new PlaylistCoverUploadRequest(getActivity(),
                            data.getData());
                    getApiClient().startLoader(request, new CoverLoadCallback(this), true);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.playlist_pick_picture_error, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }
}
