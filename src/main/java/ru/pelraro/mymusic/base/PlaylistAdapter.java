/*
 * Backs the list in the add-to-playlist dialog. Each row holds a Playlist or null: position 0 is
 * the current playlist, position 1 a placeholder used as the create-new row, later positions the
 * eligible playlists, and a null row shows a pending view. getItemViewType maps each position to
 * one of four layouts and getView binds it. Every clickable row gets the shared ItemClickListener,
 * with its position as the view tag.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.utils.PluralStrings;

class PlaylistAdapter extends BaseAdapter {
    final AddTrackToPlaylistDialog dialog;
    private final LayoutInflater inflater;
    /**
     * Starts as an empty Playlist followed by a null, so the dialog shows a first row and a
     * pending row before the player service delivers data; setData replaces both.
     */
    private final ArrayList<Playlist> items;
    private final View.OnClickListener clickListener = new ItemClickListener(this);

    public PlaylistAdapter(final AddTrackToPlaylistDialog dialog) {
        this.dialog = dialog;
        inflater = (LayoutInflater) dialog.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>();
        items.add(new Playlist());
        items.add(null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return createPendingView(convertView, parent);
            case 1:
                return bindPlaylistView(position, convertView, parent, items.get(position), R.layout.dialog_item_extended_favorite);
            case 2:
                return createNewPlaylistView(convertView, parent);
            case 3:
                return bindPlaylistView(position, convertView, parent, items.get(position), R.layout.dialog_item_extended);
            default:
                throw new IllegalStateException("Unsupported view type");
        }
    }

    /**
     * Must cover the types 0 to 3 that getItemViewType returns, so that ListView recycles a
     * convertView only into a row of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Null rows are checked first, so a null current playlist at position 0 and the trailing
     * loading marker both render as pending. Otherwise position 0 is the favorite-style current
     * playlist, position 1 the create row and every later position a regular row. Example: items
     * [current, placeholder, A, B, null] give types 1, 2, 3, 3, 0.
     */
    @Override
    public int getItemViewType(int position) {
        Playlist playlist = items.get(position);
        if (playlist == null) return 0;
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 3;
        }
    }

    @NonNull
    private View createNewPlaylistView(View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, parent, R.layout.dialog_item_extended_create);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.playlist_new_playlist_list_item);

        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        subtitle.setText("");
        subtitle.setVisibility(View.GONE);

        // The create row always reports position 1, matching the check in ItemClickListener.
        view.setTag(1);
        view.setOnClickListener(clickListener);
        return view;
    }

    @NonNull
    private View bindPlaylistView(int position, View convertView, ViewGroup parent, Playlist item, int layout) {
        View view = inflateItemView(convertView, parent, layout);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(item.getTitle());

        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        subtitle.setText(describePlaylist(item));
        subtitle.setVisibility(View.VISIBLE);

        view.setTag(position);
        view.setOnClickListener(clickListener);
        return view;
    }

    @NonNull
    private View inflateItemView(View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as it is. This works because ListView only hands back views of
        // the same item type, and each type always uses one layout.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        return convertView;
    }

    @NonNull
    private String describePlaylist(Playlist item) {
        return PluralStrings.getAudioTracksText(item.tracksCount);
    }

    @NonNull
    private View createPendingView(View convertView, ViewGroup parent) {
        // Pending rows are inflated fresh every time and get no tag and no click listener.
        return inflater.inflate(R.layout.item_pending, parent, false);
    }

    /**
     * Rebuilds the rows from scratch: the current playlist (a null one shows as pending), a new
     * placeholder titled with the suggested name for the create row, each given playlist in order,
     * and a trailing null when canCreatePlaylist is true.
     */
    public void setData(Playlist currentPlaylist, Iterable<Playlist> playlists, boolean canCreatePlaylist, String title){
        items.clear();
        items.add(currentPlaylist);
        Playlist playlist = new Playlist();
        playlist.setTitle(title);
        items.add(playlist);
        for (Playlist it : playlists) {
            items.add(it);
        }
        if (canCreatePlaylist){
            items.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts the playlist at position 2, right after the create row, and shifts the existing
     * playlists down. Both the constructor and setData leave at least two rows, so the index is
     * always valid.
     */
    public void addPlaylist(Playlist playlist){
        items.add(2, playlist);
        notifyDataSetChanged();
    }
}
