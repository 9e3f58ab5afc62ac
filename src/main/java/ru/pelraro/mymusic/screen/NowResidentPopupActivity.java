package ru.pelraro.mymusic.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ac;
import android.support.v4.app.bk;
import android.support.v7.app.ak;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.music.MusicActivity;

/**
 * Hosts only a dialog; the activity lives exactly as long as that dialog.
 */
public class NowResidentPopupActivity
        extends bk {

    @Override
    protected void onCreate(@ac Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closing the dialog in any way finishes the activity through onPopupDismissed.
        new ak(new android.support.v7.view.e(this, AppPreferences.getTheme().getThemeResource()))
                .a(R.string.now_resident_title)
                .b(R.string.now_resident_content)
                .a(R.string.ok, null)
                .b(R.string.now_resident_goto_rcmd, (DialogInterface.OnClickListener) (di, which) -> onRecommendationsClick(di, which))
                .a((DialogInterface.OnDismissListener) di -> onPopupDismissed(di))
                .c();
    }

    final void onRecommendationsClick(DialogInterface di, int which) {
        Intent intent = new Intent(this, MusicActivity.class);
        // CLEAR_TOP removes any activities above an existing MusicActivity in the task instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("open_recommendations");
        startActivity(intent);
    }

    final void onPopupDismissed(DialogInterface di) {
        finish();
    }
}
