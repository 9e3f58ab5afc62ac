/*
 * Confirmation dialog fragment whose arguments carry paid, mid and flurryScreen. showConfirmDialog
 * packs them into a Bundle, onCreate copies them into package-private fields, and
 * ConfirmClickListener reads those fields when OK is pressed. Cancelling the dialog goes through
 * onCancel and the Cancel button through CancelClickListener, and both call
 * AppUtils.resetInterval.
 */
package ru.pelraro.mymusic.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;

public class PlaylistDeleteDialog extends LifeCycleFragment {

    private static final String KEY_PAID = "paid";
    private static final String KEY_MID = "mid";
    private static final String KEY_FLURRY_SCREEN = "flurry_screen";

    String paid;

    String mid;

    String flurryScreen;

    /**
     * Values travel as fragment arguments, so they are available again when the fragment is
     * recreated. The fragment tag is the class's simple name.
     */
    public static void showConfirmDialog(android.support.v4.app.FragmentManager fragmentManager, String paid, String mid, String flurryScreen) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_PAID, paid);
        arguments.putString(KEY_MID, mid);
        arguments.putString(KEY_FLURRY_SCREEN, flurryScreen);
        LifeCycleFragment deleteDialogFragment = new PlaylistDeleteDialog();
        deleteDialogFragment.setArguments(arguments);
        deleteDialogFragment.show(fragmentManager, PlaylistDeleteDialog.class.getSimpleName());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AppUtils.resetInterval();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null here, so the fragment has to be shown through
        // showConfirmDialog or have its arguments set before onCreate; a missing key yields null.
        paid = args.getString(KEY_PAID);
        mid = args.getString(KEY_MID);
        flurryScreen = args.getString(KEY_FLURRY_SCREEN);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.playlist_saved_confirm_delete))
                .setPositiveButton(R.string.ok, new ConfirmClickListener(this))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .create();
    }
}
