/*
 * Logs a Flurry event and then starts OldLoginOkActivity from the welcome fragment when this OK
 * sign-in button is clicked.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

//Устаревший OK
class OldOkListener implements View.OnClickListener
{
    final WelcomeFragment fragment;


    OldOkListener(final WelcomeFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick(final View view)
    {
        // The event name is the same as in LoginOkListener, so analytics cannot tell these two
        // buttons apart.
        FlurryAgent.logEvent("SSO c OK: Клик");
        fragment.startActivity(new Intent(fragment.getActivity(), OldLoginOkActivity.class));
    }

}
