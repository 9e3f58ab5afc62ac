package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;

/**
 * Does nothing once the user is logged in. Otherwise it logs an analytics event and opens
 * LoginVkActivity from the adapter's fragment.
 */
class NewVkClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;

    NewVkClickListener(CatalogAdapter catalogAdapter) {
        this.adapter = catalogAdapter;
    }


    @Override
    public void onClick(View v) {
        if (!AppPreferences.isLoggedIn()) {
            com.flurry.android.FlurryAgent.logEvent("SSO c ВК: Клик");
            adapter.fragment.startActivity(new Intent(adapter.fragment.getActivity(), LoginVkActivity.class));
        }
    }
}
