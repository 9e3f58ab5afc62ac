package ru.pelraro.mymusic.screen;

import android.view.View;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppLog;

class StartupConfigCallback extends LoaderCallbacksAdapter {
    final StartupActivity activity;

    StartupConfigCallback(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object data) {
        // A result that is not a Configuration throws ClassCastException at this cast.
        onConfigLoaded(source, (Configuration) data);
    }

    public void onConfigLoaded(LoaderSource source, Configuration data) {
        super.onLoadSucceeded(source, data);
        if (data != null) {
            AppPreferences.applyCopyrightSettings(data);
            AppLog.verbose(StartupActivity.TAG, "Config updated: " + data);

            View button = activity.findViewById(R.id.button_ok);
            // The button may be absent from the current layout, so a missing view is skipped.
            if (button != null) {
                button.setVisibility(data.okEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception e) {
        super.onLoadFailed(source, e);
        AppLog.verbose(StartupActivity.TAG, "Config updated failed " + e.getMessage());
    }
}
