package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.base.Preferences$AuthType;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.service.player.PlayerIntents;

/**
 * Final step of every sign-in chain. On success it replaces the session, records the VK or OK id,
 * and restarts the music screen.
 */
class AuthUtils$CreateMyWorldRequestListener extends SimpleRequestListener<Boolean> {
        private final AuthInfo mAuthInfo;
        private final String mEmail;
        private final Preferences$AuthType mAuthType;
        private final AuthUtils$AuthInterface mAuthInterface;

        public AuthUtils$CreateMyWorldRequestListener(AuthInfo authInfo, String userName, Preferences$AuthType authType, AuthUtils$AuthInterface authInterface) {
            mAuthInfo = authInfo;
            mEmail = userName;
            mAuthType = authType;
            mAuthInterface = authInterface;
        }

        @Override
        public void onSuccess(Request<? extends Boolean> request, Boolean result) {
            super.onSuccess(request, result);

            FragmentActivity activity = mAuthInterface.getActivity();
            // Logout runs before the new auth info is saved, so the previous session is ended
            // first.
            MwUtils.logout(activity);
            Preferences.saveAuthInfo(mAuthInfo, mEmail, mAuthType);

            if (mEmail != null) {
                // The id is the part before the first '@', so "12345@vk" gives "12345". endsWith
                // guarantees an '@' is present, so indexOf never returns -1.
                if (mEmail.endsWith("@vk")) {
                    String vkId = mEmail.substring(0, mEmail.indexOf('@'));
                    Preferences.setVkId(vkId);
                    Preferences.getVkImportByLogin().set(true);
                } else if (mEmail.endsWith("@ok")) {
                    String okId = mEmail.substring(0, mEmail.indexOf('@'));
                    Preferences.setOkId(okId);
                    Preferences.getOkImportByLogin().set(true);
                }
            }

            // Playlists are refreshed only after the new auth info is saved. The music screen then
            // starts in a new task and this activity finishes.
            PlayerIntents.refreshMyPlaylists();
            MusicActivity.startInNewTask(activity, false);
            activity.finish();
        }

        @Override
        public void onFailed(Request<? extends Boolean> request, Exception e) {
            super.onFailed(request, e);
            ErrorHandler.showErrorToast(mAuthInterface.getActivity(), e);
        }
    }
