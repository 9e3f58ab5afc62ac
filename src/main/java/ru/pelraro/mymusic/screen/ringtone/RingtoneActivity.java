/*
 * Opens the ringtone screen for one track. start puts the track into the intent, and onCreate
 * hands all the intent extras to RingtoneFragment inside the toolbar layout. The toolbar's up
 * arrow closes the activity.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * Hosts RingtoneFragment, which cuts the track passed under EXTRA_TRACK and sets the cut as the
 * ringtone.
 */
public class RingtoneActivity extends BaseActivity {
    /**
     * The key is built by AppUtils.getPrefKey from this class and the word TRACK. RingtoneFragment
     * receives it among its arguments.
     */
    public static final String EXTRA_TRACK = AppUtils.getPrefKey(RingtoneActivity.class, "TRACK");

    public static void start(Context context, MusicTrack track) {
        Intent intent = new Intent(context, RingtoneActivity.class);
        intent.putExtra(EXTRA_TRACK, track);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras, with the track, become the fragment's arguments.
        setContentWithFragment(R.layout.content_toolbar, R.id.content, RingtoneFragment.class, getIntent().getExtras());
        Toolbar toolbar = getToolbar();
        // The up arrow is wired only when the layout provides a toolbar.
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Up simply finishes, returning to whichever screen started this one.
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }

    @Override
    public String getScreenName() {
        return "Рингтон";
    }
}
