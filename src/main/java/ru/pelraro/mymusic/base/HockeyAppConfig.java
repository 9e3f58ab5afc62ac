package ru.pelraro.mymusic.base;

import net.hockeyapp.android.CrashManagerListener;

/**
 * getContact supplies the stored auth email, and shouldAutoUploadCrashes always returns true.
 */
final class HockeyAppConfig extends CrashManagerListener {
    @Override
    public String getContact() {
        return AppPreferences.getAuthEmail();
    }

    @Override
    public boolean shouldAutoUploadCrashes() {
        return true;
    }
}
