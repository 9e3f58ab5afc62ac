/*
 * ArrayAdapter over suggestion strings that inflates a given layout per row and sets its text_item
 * TextView to the string at that position.
 */
package ru.pelraro.mymusic.screen.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ru.pelraro.mymusic.R;

public class SearchSuggestionAdapter extends ArrayAdapter{

    final MusicSearchActivity activity;
    /**
     * Layout inflated for each row; it must contain a TextView with id text_item.
     */
    private int layoutResId;

    public SearchSuggestionAdapter(MusicSearchActivity activity, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
        layoutResId = textViewResourceId;
    }

    public SearchSuggestionAdapter(MusicSearchActivity activity, Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.activity = activity;
        layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if(convertView == null) {
            // A recycled row is reused as is; new rows are inflated with no parent, so the root's
            // layout params from XML are not applied.
            v = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        } else v = convertView;
        ((TextView)v.findViewById(R.id.text_item)).setText((CharSequence) getItem(position));

        return v;
    }
}
