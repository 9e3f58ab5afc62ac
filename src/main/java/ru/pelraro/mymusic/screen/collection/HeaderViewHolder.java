/*
 * Binds the collection header layout and hands its import area and description text to
 * CollectionFragment, which performs all later updates of them.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;

public class HeaderViewHolder extends OfflineSwitchHolder {
    final CollectionFragment fragment;

    public HeaderViewHolder(CollectionFragment fragment) {
        super(fragment, R.layout.header_default_playlist);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View itemView) {
        super.bindView(itemView);
        fragment.importLayout = AppUtils.findOptionalView(itemView, R.id.layout_import);
        fragment.descriptionText = (TextView) AppUtils.findOptionalView(itemView, R.id.text_description);
        // Called right after binding so the header shows the current import state instead of
        // waiting for the next player event.
        fragment.updateHeaderVisibility();
    }
}
