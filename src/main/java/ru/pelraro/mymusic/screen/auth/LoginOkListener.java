package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

//SSO c OK
class LoginOkListener implements View.OnClickListener
{
    /**
     * Logs the same event name as OldOkListener, so analytics cannot tell the two apart. Then it
     * starts OldLoginOkActivity.
     */
    final WelcomeFragment fragment;


    private LoginOkListener(final WelcomeFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick(final View view)
    {
        FlurryAgent.logEvent("SSO c OK: Клик");
        fragment.startActivity(new Intent(fragment.getActivity(), OldLoginOkActivity.class));
    }

}
