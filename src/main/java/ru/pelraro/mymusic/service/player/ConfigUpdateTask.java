package ru.pelraro.mymusic.service.player;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.task.AsyncWorker;

import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.api.request.audio.AppsConfigRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppLog;

class ConfigUpdateTask extends AsyncWorker {
    final PlayerService service;

    ConfigUpdateTask(PlayerService service) {
        this.service = service;
    }

    /**
     * Any exception from the loader is logged with its message and swallowed, so the result is
     * null rather than a thrown error.
     */
    protected Configuration fetchConfig(Void... params) {
        Configuration config = null;
        try {
            config = (Configuration) LoaderManager.load(this.service, new AppsConfigRequest(), null);
        } catch (Exception e) {
            AppLog.error("PlayerService", "Config update failed: " + e.getMessage());
        }
        return config;
    }

    protected void applyConfig(Configuration configuration) {
        super.onPostExecute(configuration);
        // Null means the fetch failed, so the static configuration and the preferences keep their
        // current values.
        if (configuration != null) {
            PlayerService.configuration = configuration;
            AppPreferences.applyCopyrightSettings(configuration);
            AppLog.debug("PlayerService", "Config updated: " + PlayerService.configuration);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        applyConfig((Configuration) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchConfig((Void[]) params);
    }
}
