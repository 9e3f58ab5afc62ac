/*
 * Dispatches banner clicks by view id. The positive and negative buttons open the fragment's rate
 * and feedback dialogs. The container or login button shows the unregistered-user popup with a
 * fixed label. Any other id is ignored.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;

class CatalogButtonClickListener implements View.OnClickListener {
    final MusicCatalogFragment fragment;

    CatalogButtonClickListener(MusicCatalogFragment musicCatalogFragment) {
        this.fragment = musicCatalogFragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_positive:
                this.fragment.showRateDialog();
                return;
            case R.id.button_negative:
                this.fragment.showFeedbackDialog();
                return;
            case R.id.layout_container:
            case R.id.button_login:
                AppUtils.showUnregisteredPopup(this.fragment.getFragmentManager(), "Карточка Войти в каталоге");
                break;
        }
    }
}
