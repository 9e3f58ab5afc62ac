/*
 * Dialog fragment offering login, registration and a button_vk option, opened through show with a
 * message resource id and a reason string. show packs both into the arguments. onCreateDialog
 * reads them to fill the message text and to keep the reason for the button listeners, each of
 * which logs that reason with its own analytics event.
 */
package ru.pelraro.mymusic.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;

public class LoginPopupDialog extends LifeCycleFragment {
    public static final String KEY_MESSAGE_ID = AppUtils.getPrefKey(LoginPopupDialog.class, "MESSAGE_ID");
    public static final String KEY_REASON = AppUtils.getPrefKey(LoginPopupDialog.class, "REASON");
    String reason;

    /**
     * Logs the popup analytics event with the reason right after calling show; a null reason is
     * stored and logged as it is.
     */
    public static void show(FragmentManager fragmentManager, int message, String reason) {
        Bundle bundle = new Bundle(3);
        bundle.putInt(KEY_MESSAGE_ID, message);
        bundle.putString(KEY_REASON, reason);

        LoginPopupDialog dialog = new LoginPopupDialog();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, LoginPopupDialog.class.getName());
        FlurryStats.logEvent("Попап с предложением войти", new String[]{"Причина", reason});

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is non-null here because a fragment shown as a dialog runs onCreateDialog
        // before onCreateView; tapping outside then dismisses it.
        this.getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // reason is read when the dialog is built rather than once, so it is set again whenever
        // the dialog is rebuilt from the saved arguments.
        final Bundle arguments = getArguments();
        reason = arguments.getString(KEY_REASON);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_popup, null);
        ((TextView) view.findViewById(R.id.welcome_message)).setText(arguments.getInt(KEY_MESSAGE_ID));
        view.findViewById(R.id.button_login).setOnClickListener(new LoginClickListener(this));
        view.findViewById(R.id.button_vk).setOnClickListener(new VkClickListener(this));
        view.findViewById(R.id.button_register).setOnClickListener(new RegisterClickListener(this));
        builder.setView(view);
        return builder.create();
    }
}
