/*
 * Spinner listener that reloads MyProfileFragment's tracks when a different sort position is
 * picked.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import ru.pelraro.mymusic.base.GenericTracksFragment;
import ru.pelraro.mymusic.base.ViewState;

class ProfileSortSelectedListener implements AdapterView.OnItemSelectedListener {

    final MyProfileFragment fragment;

    ProfileSortSelectedListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reselecting the current index does nothing. A new index is stored first; then the list
        // is emptied, shown as loading and reloaded.
        if (fragment.filterIndex != position) {
            fragment.filterIndex = position;
            fragment.updateData(new GenericTracksFragment.DataHolder(new ArrayList<>(), 0));
            fragment.setState(ViewState.LOADING);
            fragment.reload();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
