/*
 * Click handler for the popup's button_vk: logs an analytics event with the dialog's reason, then
 * calls openVkLogin from the dialog's activity.
 */
package ru.pelraro.mymusic.base;

import android.view.View;

import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;

class VkClickListener implements View.OnClickListener {

    final LoginPopupDialog dialog;

    VkClickListener(LoginPopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FlurryStats.logEvent("Логин ВК из попапа", new String[]{"Причина", dialog.reason});
        AppUtils.openVkLogin(this.dialog.getActivity());
    }

}
