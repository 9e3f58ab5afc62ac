/*
 * Click handler that starts RegisterActivity from the held StartupActivity; unlike the social
 * login listeners, it logs no analytics event.
 */
package ru.pelraro.mymusic.screen;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.auth.RegisterActivity;

class RegisterClickListener implements View.OnClickListener {
    final StartupActivity activity;

    RegisterClickListener(StartupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }
}
