/*
 * Shared by the banner's container and its login button. The logged-in state is read from
 * AppPreferences on each click, so the same instance reacts correctly after the user signs in or
 * out.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;

/**
 * Opens VK sign-in from the banner. Does nothing when the user is already logged in.
 */
class VkLoginClickListener implements View.OnClickListener {

        final PlaylistAdapter2 adapter;

        VkLoginClickListener(PlaylistAdapter2 adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            if (!AppPreferences.isLoggedIn()) {
                // The analytics event is logged before the activity starts, once for each click
                // made while logged out.
                com.flurry.android.FlurryAgent.logEvent("SSO c ВК: Клик");
                Intent intent = new Intent(adapter.fragment.getActivity(), LoginVkActivity.class);
                adapter.fragment.startActivity(intent);
            }
        }
    }
