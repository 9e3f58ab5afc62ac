package ru.pelraro.mymusic.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

import ru.pelraro.mymusic.base.AppPreferences;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * Called when the InstanceID token is updated: the stored token is dropped, so registration
     * fetches the new one and sends it.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        AppPreferences.setGcmToken(null);
        GcmRegisterService.startRegistration(this, false);
    }
}
