/*
 * Shows an error dialog whose positive button opens the account restore page for a login.
 * showDialog stores the login under EMAIL_ARG and onClick reads it back from the arguments, so the
 * value survives fragment recreation.
 */
package ru.pelraro.mymusic.screen.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.utils.AppUtils;

public class MrimDisabledDialog extends LifeCycleFragment implements DialogInterface.OnClickListener {
    public static final String EMAIL_ARG = AppUtils.getPrefKey(MrimDisabledDialog.class, "MAIL");

    public static void openRestorePage(Context context, String login) {
        Uri.Builder builder = Uri.parse("https://account.example/password/restore?type=method").buildUpon();
        // appendQueryParameter percent-encodes the login, so characters such as "@" or "+" arrive
        // as part of one email parameter.
        builder.appendQueryParameter("email", login);
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW).setData(builder.build()), null));
    }

    public static void showDialog(FragmentManager f, String login) {
        Bundle args = new Bundle(1);
        args.putString(EMAIL_ARG, login);
        MrimDisabledDialog mrimDisabledDialog = new MrimDisabledDialog();
        mrimDisabledDialog.setArguments(args);
        // Each call adds a new instance tagged with the class name, even if one is already
        // showing.
        mrimDisabledDialog.show(f, MrimDisabledDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.error_auth_mrim_disabled_message);
        // Only the positive button has this listener, so onClick ignores which; Cancel just
        // dismisses.
        builder.setPositiveButton(R.string.error_auth_mrim_disabled_change, this);
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        openRestorePage(getActivity(), getArguments().getString(EMAIL_ARG));
    }
}
