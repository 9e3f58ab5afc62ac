/*
 * Hosts a single themed AlertDialog and shows nothing else of its own. The activity finishes
 * whenever the dialog is dismissed, so its life matches the dialog's. The positive button only
 * closes the dialog. The negative button opens MusicActivity with the "open_recommendations"
 * action before the dialog closes.
 */
package ru.pelraro.mymusic.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.music.MusicActivity;

public class NowResidentPopupActivity
        extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wrapping the activity in a ContextThemeWrapper with the theme stored in AppPreferences
        // styles the dialog with the user's chosen theme, independent of the activity's own theme.
        new AlertDialog.Builder(new android.support.v7.view.ContextThemeWrapper(this, AppPreferences.getTheme().getThemeResId()))
                .setTitle(R.string.now_resident_title)
                .setMessage(R.string.now_resident_content)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.now_resident_goto_rcmd, (DialogInterface.OnClickListener) (di, which) -> onRecommendationsClick(di, which))
                .setOnDismissListener((DialogInterface.OnDismissListener) di -> onPopupDismissed(di))
                .show();
    }

    final void onRecommendationsClick(DialogInterface di, int which) {
        Intent intent = new Intent(this, MusicActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing MusicActivity in the task
        // are closed instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("open_recommendations");
        startActivity(intent);
    }

    /**
     * Button clicks dismiss the dialog too, so this runs after either button and after a cancel,
     * ending the activity each time.
     */
    final void onPopupDismissed(DialogInterface di) {
        finish();
    }
}
