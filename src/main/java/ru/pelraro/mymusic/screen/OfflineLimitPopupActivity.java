package ru.pelraro.mymusic.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ac;
import android.support.v4.app.bk;
import android.support.v7.app.ak;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.screen.collection.licensedtracks.LicensedTracksActivity;

/**
 * Hosts only a dialog and finishes as soon as it is dismissed, so no empty screen stays behind.
 */
public class OfflineLimitPopupActivity
        extends bk {

    @Override
    protected void onCreate(@ac Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ak(new android.support.v7.view.e(this, AppPreferences.getTheme().getThemeResource()))
                .a(R.string.offline_limit_dialog_title)
                .b(R.string.offline_limit_dialog_message)
                .a(R.string.ok, null)
                .b(R.string.offline_limit_dialog_negative_button, (DialogInterface.OnClickListener) (di, which) -> onLicensedTracksClick(di, which))
                .a((DialogInterface.OnDismissListener) di -> onPopupDismissed(di))
                .c();
    }

    /**
     * Opens the licensed tracks list; this activity itself closes through the dismiss listener.
     */
    final void onLicensedTracksClick(DialogInterface di, int which) {
        startActivity(new Intent(new Intent(this, LicensedTracksActivity.class)));
    }

    final void onPopupDismissed(DialogInterface di) {
        finish();
    }
}
