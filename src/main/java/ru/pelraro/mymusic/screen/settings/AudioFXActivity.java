/*
 * Hosts the audio-effect fragment through BaseActivity's helper, which puts it into the content
 * container of the toolbar layout.
 */
package ru.pelraro.mymusic.screen.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;

/**
 * Hosts AudioFXFragment, the in-app audio effect controls, under a toolbar whose navigation
 * button closes the screen.
 */
public class AudioFXActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithFragment(R.layout.content_toolbar, R.id.content, AudioFXFragment.class, null);
        Toolbar toolbar = getToolbar();
        // getToolbar can return null, and then no up arrow or navigation handler is set. Any
        // toolbar that is present always gets both.
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }

    @Override
    public String getScreenName() {
        return "AudioFX";
    }
}
