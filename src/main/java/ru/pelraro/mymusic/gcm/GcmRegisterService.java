package ru.pelraro.mymusic.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lanberen.hlplib.loader.LoaderManager;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import ru.pelraro.mymusic.api.request.audio.MobileRegisterRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

public class GcmRegisterService extends IntentService {
    public static final String TAG = "GCM";
    public static final String EXTRA_INVALIDATE = "invalidate";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * A constructor is required, and must call the super <code>IntentService(String)</code>
     * constructor with a name for the worker thread.
     */
    public GcmRegisterService() {
        super(GcmRegisterService.class.getSimpleName());
    }

    /**
     * With force true, a token that is already stored is sent again; with false, registration only
     * happens when no token is stored.
     */
    public static void startRegistration(Context context, boolean force) {
        AppLog.debug(TAG, "register");
        Intent intent = new Intent(context, GcmRegisterService.class);
        intent.putExtra(EXTRA_INVALIDATE, force);
        context.startService(intent);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String token = AppPreferences.getGcmToken();
        boolean needRegister;
        // No stored token: fetch one, and it must always be registered.
        if (token == null) {
            InstanceID instanceID = InstanceID.getInstance(this);
            try {
                token = instanceID.getToken(SENDER_ID, "GCM", null);
                needRegister = true;
            } catch (IOException exc) {
                // Nothing is stored, so the token is fetched again on the next start
                AppUtils.reportException(exc);
                return;
            }
        } else {
            // If we already have token - register it only if requested
            needRegister = intent.getBooleanExtra(EXTRA_INVALIDATE, false);
        }
        // The token is saved only after registerToken succeeds, so a failed attempt fetches and
        // registers again on the next start.
        if (needRegister) {
            if (registerToken(token)) {
                AppLog.debug(TAG, "Registration success");
                // Remember the registered token
                AppPreferences.setGcmToken(token);
            } else {
                AppLog.error(TAG, "Registration failed");
            }
        } else {
            AppLog.debug(TAG, "Already registered");
        }
    }

    /**
     * Returns true when nothing is sent because the user is logged out, so the token is still
     * saved in that case.
     */
    private boolean registerToken(String token) {
        boolean ok = true;
        try {
            if (AppPreferences.isLoggedIn()) {
                LoaderManager.load(this, new MobileRegisterRequest(token), null);
            }
        } catch (IOException e) {
            AppUtils.reportException(e);
            ok = false;
        } catch (Exception e) {
            AppUtils.reportExceptionWithLog(e, true);
            ok = false;
        }
        return ok;
    }
}
