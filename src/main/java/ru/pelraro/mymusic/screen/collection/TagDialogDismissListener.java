/*
 * On dismiss, cancels any catalogue request still running through the tag filter dialog's API
 * helper; the dismissed interface argument is not used.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.DialogInterface;

import ru.pelraro.mymusic.api.request.audio.CatalogueRequest;

class TagDialogDismissListener implements DialogInterface.OnDismissListener {
    final TagFilterDialogFragment dialog;

    TagDialogDismissListener(TagFilterDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog.getApiHelper().cancelByType(CatalogueRequest.class);
    }
}
