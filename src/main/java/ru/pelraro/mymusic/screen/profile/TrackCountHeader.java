package ru.pelraro.mymusic.screen.profile;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.GenericTracksFragmentNew;
import ru.pelraro.mymusic.utils.PluralStrings;
import ru.pelraro.mymusic.utils.HeaderItem;

/**
 * List header that shows the number of audio tracks for a FriendTracksFragment. It reads the
 * owner's current data holder each time it binds, so it shows whatever that holder's index field
 * holds at that moment.
 */
class TrackCountHeader extends HeaderItem {
    final FriendTracksFragment owner;

    public TrackCountHeader(FriendTracksFragment friendTracksFragment) {
        super(R.layout.header_friend_tracks, 0, 1);
        this.owner = friendTracksFragment;
    }

    @Override
    public void bindView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.text_track_count);
        // Assumes the owner's data is a GenericTracksFragmentNew.DataHolder and is already set
        // when the header binds.
        textView.setText(PluralStrings.getAudioTracksText(((GenericTracksFragmentNew.DataHolder) this.owner.getData()).index));
    }
}
