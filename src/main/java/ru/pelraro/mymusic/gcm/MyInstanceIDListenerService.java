package ru.pelraro.mymusic.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * Called when the InstanceID token is updated; starts registration without forcing it.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Not forced: a stored token is kept, and only a missing one is fetched and registered.
        GcmRegisterService.startRegistration(this, false);
    }
}
