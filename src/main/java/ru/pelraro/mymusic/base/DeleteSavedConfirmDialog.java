/*
 * Asks the user to confirm removing a saved track and, on yes, passes the stored identifiers to
 * MwUtils.removeTrackSilent. The static show method packs the identifiers into the fragment
 * arguments, onCreate reads them back into fields, and the yes button uses those fields. Both the
 * no button and cancelling call MwUtils.resetLastConfirmDeleteTrackTime instead of deleting.
 */
package ru.pelraro.mymusic.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.MwUtils;

public class DeleteSavedConfirmDialog extends BaseDialogFragment {

    private static final String EXTRA_PAID = "paid";
    private static final String EXTRA_MID = "mid";
    private static final String EXTRA_FLURRY = "flurry_screen";
    String mPaid;
    String mMid;
    String mFlurryName;

    /**
     * Arguments go into a Bundle rather than a constructor so the fragment manager can recreate
     * the dialog with the same values after a configuration change; the simple class name serves
     * as the fragment tag.
     */
    public static void show(FragmentManager fm, String paid, String mid, String flurryName) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_PAID, paid);
        args.putString(EXTRA_MID, mid);
        args.putString(EXTRA_FLURRY, flurryName);
        final DeleteSavedConfirmDialog dialog = new DeleteSavedConfirmDialog();
        dialog.setArguments(args);
        dialog.show(fm, DeleteSavedConfirmDialog.class.getSimpleName());
    }

    /**
     * Back press or a touch outside ends the dialog without any button, so the confirm-delete time
     * is reset here as well, the same as the no button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MwUtils.resetLastConfirmDeleteTrackTime();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the dialog was built through show, so creating it any
        // other way leaves args null and fails on the first getString.
        final Bundle args = getArguments();
        mPaid = args.getString(EXTRA_PAID);
        mMid = args.getString(EXTRA_MID);
        mFlurryName = args.getString(EXTRA_FLURRY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete_saved_confirm))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MwUtils.removeTrackSilent(getContext(), getFragmentManager(), mPaid, mMid, mFlurryName);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MwUtils.resetLastConfirmDeleteTrackTime();
                    }
                })
                .create();
    }

    static class OnDismissedListener implements DialogInterface.OnDismissListener {
        final DeleteSavedConfirmDialog mDialog;

        private OnDismissedListener(DeleteSavedConfirmDialog dialog) {
            this.mDialog = dialog;
        }

        public void onDismiss(DialogInterface dialog) {
            MwUtils.resetLastConfirmDeleteTrackTime();
        }
    }
}
