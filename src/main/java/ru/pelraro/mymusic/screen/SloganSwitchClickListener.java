/*
 * Click handler that switches the startup screen's layout: it hides the views with ids slogans,
 * slogans_tabs and layout_buttons_1, and shows layout_buttons_2 in their place.
 */
package ru.pelraro.mymusic.screen;

import android.view.View;

import ru.pelraro.mymusic.R;

class SloganSwitchClickListener implements View.OnClickListener {
    final StartupActivity activity;

    SloganSwitchClickListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.slogans).setVisibility(View.GONE);
        activity.findViewById(R.id.slogans_tabs).setVisibility(View.GONE);
        activity.findViewById(R.id.layout_buttons_1).setVisibility(View.GONE);
        activity.findViewById(R.id.layout_buttons_2).setVisibility(View.VISIBLE);
    }
}
