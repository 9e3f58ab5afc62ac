/*
 * Raises the number in an effect strength field by a fixed step per click, clamped at a maximum,
 * and only rewrites the field's text.
 */
package ru.pelraro.mymusic.screen.settings;

import android.view.View;
import android.widget.EditText;

class StrengthIncrementListener implements View.OnClickListener {

    final AudioFXFragment owner;
    final EditText editText;
    final int delta;
    final short maxStrength;
    final StrengthGetter strengthGetter;

    StrengthIncrementListener(
            AudioFXFragment owner,
            EditText editText,
            int delta,
            short maxStrength,
            StrengthGetter strengthGetter) {

        this.owner = owner;
        this.editText = editText;
        this.delta = delta;
        this.maxStrength = maxStrength;
        this.strengthGetter = strengthGetter;
    }

    @Override
    public void onClick(View v) {

        try {
            // The addition runs in int and is then narrowed to short. For example, text 990 with
            // delta 25 and maximum 1000 gives 1015, which is clamped to 1000.
            short newStrength = (short) (Short.parseShort(editText.getText().toString()) + delta);
            if (newStrength > maxStrength) {
                newStrength = maxStrength;
            }
            editText.setText(String.valueOf(newStrength));
        } catch (NumberFormatException e) {
            editText.setText(String.valueOf((short) strengthGetter.getStrength()));
        }
    }

}
