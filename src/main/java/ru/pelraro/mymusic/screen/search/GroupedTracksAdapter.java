/*
 * Shows a track list with a caption row inserted before each group of tracks, and maps list
 * positions onto track indexes for the base adapter. Each Group holds the track index where the
 * group starts. The caption for group i lands at list position group.position + i, because every
 * earlier caption shifts it down by one, so mGroups must be ordered by ascending position.
 * getItemViewType, getItemId and getView handle caption rows themselves and pass every other row
 * to the base class with the preceding captions subtracted. All caption buttons share one click
 * listener, which reports the tagged Group to the ExpandGroupListener.
 */
package ru.pelraro.mymusic.screen.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanberen.hlplib.utils.ViewHolder;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter.Holder;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter.TrackAdapterListener;
import ru.pelraro.mymusic.base.adapter.BaseTrackAdapter.TrackPlayStrategy;
import ru.pelraro.mymusic.utils.MwUtils;

public abstract class GroupedTracksAdapter extends BaseTrackAdapter {
    public static final int VIEW_TYPE_CAPTION = 1;

    protected final Context mContext;
    /**
     * Never null: setGroups and clear replace a missing array with an empty one.
     */
    private Group[] mGroups = new Group[0];
    final ExpandGroupListener mExpandGroupListener;

    public GroupedTracksAdapter(Context context, TrackAdapterListener listener, List tracks, TrackPlayStrategy playStrategy, ExpandGroupListener listener1) {
        super(context, listener, tracks, playStrategy);
        mContext = context;
        mExpandGroupListener = listener1;
    }

    @Override
    public int getViewTypeCount() {
        // The extra type keeps recycled caption views apart from track views, so getView can reuse
        // a convertView of the caption layout as it is.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = 0;
        for (int i = 0; i < mGroups.length; i++) {
            Group group = mGroups[i];
            // Example: groups starting at tracks 0 and 3 put captions at rows 0 and 4. Row 5
            // passes both, so count becomes 2 and the row maps to track 3.
            int insertPosition = group.position + i;
            if (insertPosition == position) {
                return VIEW_TYPE_CAPTION;
            } else if (insertPosition > position) {
                //Если элемент должен вставиться после отображаемого в списке,
                //то выходим
                break;
            }
            count++;
        }

        return super.getItemViewType(position - count);
    }

    /**
     * Counts caption rows whose list position falls between startIndex and endIndex inclusive.
     * With includeEndIndex, each caption passed moves endIndex one further, so the bound grows
     * with the rows inserted before it. For example, groups at 0 and 3 with endIndex 3 yield 2.
     */
    public int calcIndexOffset(int startIndex, int endIndex, boolean includeEndIndex) {
        int offset = 0;
        for (int i = 0; i < mGroups.length; i++) {
            Group group = mGroups[i];
            int insertPosition = group.position + i;
            if (insertPosition > endIndex) {
                break;
            }

            if (includeEndIndex) {
                endIndex++;
            }
            if (insertPosition >= startIndex) {
                offset++;
            }
        }
        return offset;
    }

    @Override
    public int getCount() {
        return super.getCount() + mGroups.length;
    }

    @Override
    public long getItemId(int position) {
        // A negative position is reported and answered with -1 before any group lookup.
        if(position < 0) {
            MwUtils.handleException(new IndexOutOfBoundsException("position = " + position), true);
            return -1;
        }
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CAPTION:
                // Caption rows have no track, so their list position serves as the id.
                return position;
            default:
                // With includeEndIndex false, this counts the same captions that getItemViewType
                // skipped, which gives the track index.
                int offset = calcIndexOffset(0, position, false);
                int trackPosition = position - offset;
                try {
                    return super.getItemId(trackPosition);
                } catch (IndexOutOfBoundsException e) {
                    // When the track index is out of range, the failure is reported with the
                    // position, the offset and every group, and the method then falls through to
                    // return 0.
                    StringBuilder sb = new StringBuilder();
                    sb.append("p=").append(position)
                            .append(", offset=").append(offset);
                    if(mGroups == null) {
                        sb.append(", g=null");
                    } else {
                        sb.append(", g=");
                        for (Group group : mGroups) {
                            sb.append(group.caption).append("-").append(group.position).append("-").append(group.showMore).append("; ");
                        }
                    }
                    IndexOutOfBoundsException exception = new IndexOutOfBoundsException(sb.toString());
                    exception.initCause(e);
                    MwUtils.handleException(exception, true);
                }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = 0;
        for (int i = 0; i < mGroups.length; i++) {
            Group group = mGroups[i];
            int insertPosition = group.position + i;
            if (insertPosition == position) {
                int text = group.caption;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.list_caption, parent, false);
                }
                ((TextView)convertView.findViewById(R.id.list_caption_text))
                        .setText(text);
                Button button = (Button) convertView.findViewById(R.id.list_caption_button);
                if (button != null) {
                    // The button is shown and wired only when a listener exists and the group
                    // allows showing more. Its tag carries the Group for the shared listener.
                    if (mExpandGroupListener != null && group.showMore) {
                        button.setTag(group);
                        button.setOnClickListener(getExpandButtonClickListener());
                        button.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                }
                return convertView;
            } else if (insertPosition > position) {
                //Если элемент должен вставиться после отображаемого в списке,
                //то выходим
                break;
            }
            count++;
        }

        return super.getView(position - count, convertView, parent);
    }

    @Override
    public void bindViewHolder(Context context, ViewHolder holder, int position) {
        super.bindViewHolder(context, holder, position);

        //Рисуем разделители группы:
        //* после заголовка (внтури холдера)
        //* далее вниз, если следующий не заголовок
        Holder trackHolder = (Holder) holder;
        // Here position is the track index handed down by getView. A top divider is drawn at the
        // first track and at every track that starts a group. A bottom divider is drawn before the
        // next group's first track and after the last track.
        trackHolder.topDivider.setVisibility(showTopDivider(position) ? View.VISIBLE : View.GONE);
        trackHolder.bottomDivider.setVisibility(showBottomDivider(position) ? View.VISIBLE : View.GONE);
    }

    private boolean showTopDivider(int position) {
        if (position == 0) {
            return true;
        }
        for (Group group : mGroups) {
            if (group.position == position) {
                return true;
            }
        }
        return false;
    }

    private boolean showBottomDivider(int position) {
        // Starts at the second group; a bottom divider is needed when the next track opens a
        // group.
        for (int i = 1; i < mGroups.length; i++) {
            Group group1 = mGroups[i];
            if (group1.position - position == 1) {
                return true;
            }
        }
        return getTracks().size() - position == 1;
    }

    public void clear() {
        // Only state is reset here; no change notification is sent to the list.
        mGroups = new Group[0];
        getTracks().clear();
    }

    public Group[] getGroups() {
        return mGroups;
    }

    public void setGroups(Group[] groups) {
        if(groups == null) {
            // Null is stored as an empty array, so the loops over mGroups need no null checks.
            mGroups = new Group[0];
        } else {
            mGroups = groups;
        }
    }

    private View.OnClickListener mExpandButtonClickListener;
    public View.OnClickListener getExpandButtonClickListener() {
        // Created lazily once and shared by all caption buttons, which tell groups apart by their
        // view tag.
        if (mExpandButtonClickListener == null) {
            mExpandButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExpandGroupListener.onExpandClicked((Group) v.getTag());
                }
            };
        }
        return mExpandButtonClickListener;
    }

    public interface ExpandGroupListener {
        void onExpandClicked(Group group);
    }

    public static class Group implements Parcelable {

        public final int position;

        @StringRes
        public final int caption;

        public final boolean showMore;

        public Group(int position, @StringRes int caption, boolean showMore) {
            this.position = position;
            this.caption = caption;
            this.showMore = showMore;
        }

        /**
         * Reads the fields in the order writeToParcel writes them: two ints, then showMore as a
         * byte where any nonzero value means true.
         */
        protected Group(Parcel in) {
            position = in.readInt();
            caption = in.readInt();
            showMore = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor.
            dest.writeInt(position);
            dest.writeInt(caption);
            dest.writeByte((byte) (showMore ? 1 : 0));
        }

        public static final Creator<Group> CREATOR = new Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel in) {
                return new Group(in);
            }

            @Override
            public Group[] newArray(int size) {
                return new Group[size];
            }
        };

        @Override
        public String toString() {
            return "Group{" +
                    "position=" + position +
                    ", caption=" + caption +
                    ", showMore=" + showMore +
                    '}';
        }
    }
}
