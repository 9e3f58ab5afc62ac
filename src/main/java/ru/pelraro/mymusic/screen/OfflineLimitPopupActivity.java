/*
 * Shows one themed AlertDialog from an otherwise empty activity and finishes as soon as the dialog
 * is dismissed. The positive button just closes it. The negative button starts
 * LicensedTracksActivity, after which the dismiss listener still finishes this activity. The
 * dialog takes the user's chosen theme from AppPreferences.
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
import ru.pelraro.mymusic.screen.collection.licensedtracks.LicensedTracksActivity;

public class OfflineLimitPopupActivity
        extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ContextThemeWrapper gives the dialog the theme stored in AppPreferences rather than
        // the theme this activity was launched with.
        new AlertDialog.Builder(new android.support.v7.view.ContextThemeWrapper(this, AppPreferences.getTheme().getThemeResId()))
                .setTitle(R.string.offline_limit_dialog_title)
                .setMessage(R.string.offline_limit_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.offline_limit_dialog_negative_button, (DialogInterface.OnClickListener) (di, which) -> onLicensedTracksClick(di, which))
                .setOnDismissListener((DialogInterface.OnDismissListener) di -> onPopupDismissed(di))
                .show();
    }

    final void onLicensedTracksClick(DialogInterface di, int which) {
        startActivity(new Intent(new Intent(this, LicensedTracksActivity.class)));
    }

    /**
     * Also reached after the licensed-tracks button, because the button click dismisses the
     * dialog.
     */
    final void onPopupDismissed(DialogInterface di) {
        finish();
    }
}
