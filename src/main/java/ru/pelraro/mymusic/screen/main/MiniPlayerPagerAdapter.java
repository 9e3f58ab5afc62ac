/*
 * Builds the mini player's pages, each a small view showing one track's title and artist, directly
 * on the support PagerAdapter without holders. Pages are created and added in instantiateItem and
 * removed in destroyItem, and each page view serves as its own key.
 */
package ru.pelraro.mymusic.screen.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;

public class MiniPlayerPagerAdapter extends PagerAdapter {
    private List tracks;
    private Context context;

    public MiniPlayerPagerAdapter(Context context, List tracks) {
        this.context = context;
        // Copied so the pager sees changes only through setTracks.
        this.tracks = new ArrayList<>(tracks);
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_miniplayer, container, false);
        // Elements must be MusicTrack.
        MusicTrack track = (MusicTrack) tracks.get(position);
        ((TextView) item.findViewById(R.id.text_title)).setText(track.getDisplayTitle(context));
        ((TextView) item.findViewById(R.id.text_artist)).setText(track.getDisplayArtist(context));
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so the titles
        // stay in step after setTracks.
        return POSITION_NONE;
    }

    public List getTracks() {
        // Returns the adapter's own list rather than a copy, so changes made through it bypass
        // notifyDataSetChanged.
        return tracks;
    }

    public void setTracks(List tracks) {
        this.tracks = new ArrayList<>(tracks);
        notifyDataSetChanged();
    }
}
