/*
 * Turns a tap on a sign-in banner into a sign-in screen. For AuthType.OK or AuthType.VK it logs a
 * Flurry analytics event and starts the matching login activity through the adapter's host
 * fragment. For any other AuthType the tap does nothing.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;
import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

/**
 * Listener for banner clicks
 */
class BannerClickListener implements View.OnClickListener {
    final BannerViewHolder holder;
    final MusicPlaylistAdapter adapter;

    /**
     * Fixed when the banner holder is created; the adapter passes VK or OK according to which
     * banner layout it inflated.
     */
    final AuthType sourceType;

    BannerClickListener(BannerViewHolder holder, MusicPlaylistAdapter adapter, AuthType sourceType) {

        this.holder = holder;
        this.adapter = adapter;
        this.sourceType = sourceType;
    }

    @Override
    public void onClick(View view) {
        if (sourceType == AuthType.OK) {
            com.flurry.android.FlurryAgent.logEvent("SSO c OK: Клик");
            adapter.host.startActivity(new Intent(adapter.host.getActivity(), OldLoginOkActivity.class));
        } else if (sourceType == AuthType.VK) {
            com.flurry.android.FlurryAgent.logEvent("SSO c ВК: Клик");
            adapter.host.startActivity(new Intent(adapter.host.getActivity(), LoginVkActivity.class));
        }
    }
}
