/*
 * Pushes each edit of a strength field to the effect through the setter, skips values equal to
 * what the getter reports, and restores the current value when the text is not a valid short.
 */
package ru.pelraro.mymusic.screen.settings;

import android.text.Editable;
import android.widget.EditText;

import ru.pelraro.mymusic.utils.SimpleTextWatcher;

class StrengthTextWatcher extends SimpleTextWatcher {

    final AudioFXFragment owner;
    final StrengthGetter strengthGetter;
    final StrengthSetter strengthSetter;
    final EditText editText;

    StrengthTextWatcher(
            AudioFXFragment owner,
            StrengthGetter strengthGetter,
            StrengthSetter strengthSetter,
            EditText editText) {

        this.owner = owner;
        this.strengthGetter = strengthGetter;
        this.strengthSetter = strengthSetter;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {

        super.afterTextChanged(s);
        // The current value is read before parsing so it can be restored on bad input. For
        // example, clearing the field rewrites it to the current strength, which fires this
        // watcher again with a matching value that is then skipped.
        short currentStrength = (short) strengthGetter.getStrength();
        try {
            short newStrength = Short.parseShort(s.toString());
            if (currentStrength != newStrength) {
                strengthSetter.setStrength(newStrength);
            }
        } catch (NumberFormatException e) {
            editText.setText(String.valueOf(currentStrength));
        }
    }

}
