/*
 * Click handler for the popup's login button. It logs an analytics event tagged with the dialog's
 * reason, then starts the account request and login on a StartupActivity host, or restarts the app
 * from any other activity.
 */
package ru.pelraro.mymusic.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import ru.pelraro.mymusic.screen.StartupActivity;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;

class LoginClickListener implements View.OnClickListener {

    final LoginPopupDialog dialog;

    LoginClickListener(LoginPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FlurryStats.logEvent("Логин из попапа", new String[]{"Причина", dialog.reason});
        FragmentActivity activity = this.dialog.getActivity();
        if (activity instanceof StartupActivity) {
            ((StartupActivity) activity).requestAccountsThenLogin();
        } else {
            AppUtils.restartApp(dialog.getActivity());
        }
    }
}
