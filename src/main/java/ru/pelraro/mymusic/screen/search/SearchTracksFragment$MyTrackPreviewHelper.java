/*
 * Adapts track preview playback to the search list, where some rows hold no track. Each override
 * converts between list positions and indices into the adapter's track list by subtracting or
 * adding the offset that calcIndexOffset reports for a position. getTracks uses the same offsets
 * to cut out the tracks lying between two positions.
 */
package ru.pelraro.mymusic.screen.search;

import com.lanberen.hlplib.utils.Utils;

import java.util.List;

import ru.pelraro.mymusic.utils.TrackPreviewHelperOld;

class SearchTracksFragment$MyTrackPreviewHelper extends TrackPreviewHelperOld
{
  final SearchTracksFragment mFragment;

  public SearchTracksFragment$MyTrackPreviewHelper(SearchTracksFragment fragment)
  {
    super(fragment.mListView, fragment.getPlayerConnection());
    this.mFragment = fragment;
  }

  protected List getTracks(int first, int last)
  {
    List tracks = this.mFragment.mAdapter.getTracks();
    // The end is capped at the track count so subList cannot go past the list.
    return (List)Utils.checkedCast(tracks.subList(first - this.mFragment.mAdapter.calcIndexOffset(0, first - 1, false), Math.min(last - this.mFragment.mAdapter.calcIndexOffset(0, last, false), tracks.size())));
  }

  protected int getAbsoluteTrackIndex(int index)
  {
    index = super.getAbsoluteTrackIndex(index);
    // Rows of view type 1 hold no track, so -1 is returned for them.
    if (this.mFragment.mAdapter.getItemViewType(index) == 1)
      return -1;
    int needsOffset = this.mFragment.mAdapter.calcIndexOffset(0, index, false);
    // A negative offset is returned as it is instead of being subtracted.
    return (needsOffset >= 0) ? index - needsOffset : needsOffset;
  }

  protected int getViewIndex(int index)
  {
    // This is the reverse conversion, so the offset is added back, with the last argument set to
    // true.
    return super.getViewIndex(index + this.mFragment.mAdapter.calcIndexOffset(0, index, true));
  }

  protected int getVisibleTrackIndex(int index)
  {
    if (index >= 0)
    {
      // For example, first visible position 5, 1 header and adapter offset 1 give an offset of 3,
      // so index 7 becomes 4; a negative offset counts as zero.
      int offset = this.mFragment.mListView.getFirstVisiblePosition() - this.mFragment.mListView.getHeaderViewsCount() - this.mFragment.mAdapter.calcIndexOffset(0, this.mFragment.mListView.getFirstVisiblePosition(), false);
      index -= (offset >= 0) ? offset : 0;
    }
    return index;
  }
}
