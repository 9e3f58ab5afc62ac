/*
 * Builds the My Music list header, which holds a filter spinner and pads itself differently for
 * grid and list layouts. The constructor builds three labels, and bindView fills the spinner from
 * them and selects the fragment's current filterIndex. When the user picks an entry, the new index
 * is written back into the fragment, logged, and the fragment is asked to reapply its filter.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.stats.FlurryStats;

class FilterSpinnerHeader extends GridSwitchHolder implements AdapterView.OnItemSelectedListener
{
	/**
	 * Holds exactly three labels in spinner order, so filterLabels[position] in onItemSelected is
	 * in range for any spinner position.
	 */
	String[] filterLabels;

	public FilterSpinnerHeader(MusicFragment fragment)
	{
		super(fragment, R.layout.header_my_music);
		this.fragment = fragment;
		// labels need the fragment, so they are built once it is assigned
		filterLabels = new String[]{fragment.getString(R.string.my_music_filter_all), fragment.getString(R.string.my_music_filter_my), fragment.getString(R.string.my_music_filter_alien)};
	}

	@Override
	public void bindView(View view)
	{
		super.bindView(view);
		Spinner contentTypeSelector = (Spinner) view.findViewById(R.id.content_type_selector);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(fragment.getActivity(), R.layout.spinner_item_filter, filterLabels);
		contentTypeSelector.setAdapter(adapter);
		// The selection is restored from filterIndex before the listener is attached, and a later
		// callback for the same position is dropped by the guard in onItemSelected.
		contentTypeSelector.setSelection(fragment.filterIndex);
		contentTypeSelector.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Skips positions equal to the stored index, so redisplaying the header neither logs an
		// event nor reapplies the filter.
		if(fragment.filterIndex != position)
		{
			fragment.filterIndex = position;
			FlurryStats.logEvent("Моя музыка. Фильтр", new String[]{"Фильтр", filterLabels[position]});
			fragment.applyFilter(false);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{

	}

	final MusicFragment fragment;

	@Override protected void applyPadding(ViewGroup root, boolean isGrid) {
		int paddingStartPx = (int) AndroidUtils.dipToPx(fragment.getContext(), 0);
		int paddingTopPx = (int) AndroidUtils.dipToPx(fragment.getContext(), 6);
		int paddingEndPx = (int) AndroidUtils.dipToPx(fragment.getContext(), 0);
		int paddingBottomPx = (int) AndroidUtils.dipToPx(fragment.getContext(), 1);
		int gridLeftHackPx = (int) AndroidUtils.dipToPx(fragment.getContext(), 4);
		int gridRightHackPx = (int) AndroidUtils.dipToPx(fragment.getContext(), 1);
		// Example, if each value converts to its dp count in pixels: grid gives zero side padding
		// and a bottom of 1 - 4 - 1 = -4, while list gives sides of 4 and a bottom of 1.
		if(isGrid) {
			root.setPadding(paddingStartPx, paddingTopPx, paddingEndPx, paddingBottomPx - gridLeftHackPx - gridRightHackPx);
		} else {
			root.setPadding(paddingStartPx + gridLeftHackPx, paddingTopPx, paddingEndPx + gridLeftHackPx, paddingBottomPx);
		}
	}
}
