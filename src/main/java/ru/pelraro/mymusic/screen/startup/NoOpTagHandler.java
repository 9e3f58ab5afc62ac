/*
 * Tag handler for Html.fromHtml that receives each tag Html does not understand and does nothing,
 * so such tags add no text.
 */
package ru.pelraro.mymusic.screen.startup;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

class NoOpTagHandler implements Html.TagHandler {
    final LostFileDialog dialog;

    NoOpTagHandler(LostFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

    }
}
