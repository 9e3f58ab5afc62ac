package ru.pelraro.mymusic.base;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.request.audio.ImportStep;

/**
 * Result handler for the VK import request, passing the outcome on to the host activity.
 */
class VkSyncCallback extends LoaderCallbacksAdapter<ImportStep> {
    final SyncConfirmDialog owner;
    final SyncHost activity;

    VkSyncCallback(SyncConfirmDialog owner, SyncHost activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loader, ImportStep importStep) {
        super.onLoadSucceeded(loader, importStep);
        // The started flag is set and the host told of success for every result except FAILED,
        // which is reported to the host as a failure.
        if (importStep != ImportStep.FAILED) {
            AppPreferences.getVkImportStarted().writeValue(true);
            activity.onVkSyncSuccess();
        } else {
            activity.onVkSyncFailure();
        }
    }

    @Override
    public void onLoadFailed(LoaderSource loader, Exception exception) {
        super.onLoadFailed(loader, exception);
        activity.onVkSyncFailure();
    }
}
