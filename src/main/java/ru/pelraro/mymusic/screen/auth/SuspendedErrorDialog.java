/*
 * Shows the error_auth_suspended message with one button that restarts the app through
 * AppUtils.restartApp.
 */
package ru.pelraro.mymusic.screen.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.utils.AppUtils;

public class SuspendedErrorDialog extends LifeCycleFragment implements DialogInterface.OnClickListener {
    public static void showDialog(FragmentManager fragmentManager) {
        // No arguments are needed; each call shows a new instance tagged with the class name.
        SuspendedErrorDialog instance = new SuspendedErrorDialog();
        instance.show(fragmentManager, SuspendedErrorDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.error_auth_suspended);

        builder.setPositiveButton(R.string.ok, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the button restarts; closing the dialog with Back dismisses it without a restart.
        AppUtils.restartApp(getContext());
    }
}
