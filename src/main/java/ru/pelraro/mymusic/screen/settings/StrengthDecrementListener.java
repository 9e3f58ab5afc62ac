/*
 * Lowers the number in an effect strength field by a fixed step per click, clamped at a minimum,
 * and only rewrites the field's text.
 */
package ru.pelraro.mymusic.screen.settings;

import android.view.View;
import android.widget.EditText;

class StrengthDecrementListener implements View.OnClickListener {

    final AudioFXFragment owner;
    final EditText editText;
    final int delta;
    final short minStrength;
    final StrengthGetter strengthGetter;

    StrengthDecrementListener(
            AudioFXFragment owner,
            EditText editText,
            int delta,
            short minStrength,
            StrengthGetter strengthGetter) {

        this.owner = owner;
        this.editText = editText;
        this.delta = delta;
        this.minStrength = minStrength;
        this.strengthGetter = strengthGetter;
    }

    @Override
    public void onClick(View v) {

        try {
            // The subtraction runs in int and is then narrowed to short. For example, text 10 with
            // delta 25 and minimum 0 gives -15, which is clamped to 0.
            short newStrength = (short) (Short.parseShort(editText.getText().toString()) - delta);
            if (newStrength < minStrength) {
                newStrength = minStrength;
            }
            editText.setText(String.valueOf(newStrength));
        } catch (NumberFormatException e) {
            editText.setText(String.valueOf((short) strengthGetter.getStrength()));
        }
    }

}
