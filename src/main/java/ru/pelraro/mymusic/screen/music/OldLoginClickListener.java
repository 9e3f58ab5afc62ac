/*
 * Handles taps on the OK banner. When the user is not logged in, it logs a Flurry event and starts
 * OldLoginOkActivity from the adapter's fragment. When logged in, it does nothing.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

class OldLoginClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;

    OldLoginClickListener(CatalogAdapter catalogAdapter) {
        this.adapter = catalogAdapter;
    }


    @Override
    public void onClick(View v) {
        if (!AppPreferences.isLoggedIn()) {
            com.flurry.android.FlurryAgent.logEvent("SSO c OK: Клик");
            adapter.fragment.startActivity(new Intent(this.adapter.fragment.getActivity(), OldLoginOkActivity.class));
        }
    }
}
