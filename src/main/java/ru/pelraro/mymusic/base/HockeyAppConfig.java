package ru.pelraro.mymusic.base;

import net.hockeyapp.android.i;

/**
 * f supplies the stored auth email, and h always returns true.
 */
final class HockeyAppConfig extends i {
    @Override
    public String f() {
        return Preferences.getAuthEmail();
    }

    @Override
    public boolean h() {
        return true;
    }
}
