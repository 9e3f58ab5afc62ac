/*
 * Click handler for the popup's register button: logs an analytics event with the dialog's reason,
 * then opens registration from the dialog's activity.
 */
package ru.pelraro.mymusic.base;

import android.view.View;

import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;

class RegisterClickListener implements View.OnClickListener {

    final LoginPopupDialog dialog;

    RegisterClickListener(LoginPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FlurryStats.logEvent("Регистрация из попапа", new String[]{"Причина", dialog.reason});
        AppUtils.openRegister(this.dialog.getActivity());
    }
}
