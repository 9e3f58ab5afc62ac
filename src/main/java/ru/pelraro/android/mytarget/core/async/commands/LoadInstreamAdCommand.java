/*
 * Loads instream ad data through the inherited load, then walks the service's tree of
 * sub-services. Each sub-service is requested, and its response is parsed into the same AdData
 * before the walk recurses into that sub-service's own children. A successful sub-service that,
 * together with its descendants, adds no instream banners is reported as empty, and its fallback
 * service, if any, is then requested.
 */
package ru.pelraro.android.mytarget.core.async.commands;

import android.content.Context;

import java.util.List;

import ru.pelraro.android.mytarget.core.AdParams;
import ru.pelraro.android.mytarget.core.async.Sender;
import ru.pelraro.android.mytarget.core.enums.Sections;
import ru.pelraro.android.mytarget.core.models.AdData;
import ru.pelraro.android.mytarget.core.models.AdService;
import ru.pelraro.android.mytarget.core.models.sections.Section;
import ru.pelraro.android.mytarget.core.parsers.ResponseParser;

public class LoadInstreamAdCommand extends LoadAdCommand {


    public LoadInstreamAdCommand(AdService adService, AdParams adParams, Context context) {
        super(adService, adParams, context);
    }

    @Override
    protected void onExecute() {
        super.onExecute();

        // Without a first result there is no AdData to merge sub-service responses into.
        if (this.result == null) {
            return;
        }

        // One request object is reused for every sub-service, so each send overwrites its response
        // and success flag.
        HttpAdRequest httpRequest = new LoadAdCommand.HttpAdRequest();
        proccessSubServices(adService.getSubServices(), (AdData) result, httpRequest);
    }

    private void proccessSubServices(List subServices, AdData adData, HttpAdRequest httpRequest) {
        for (AdService subService : (List<AdService>) subServices) {
            proccessSubService(subService, adData, httpRequest);
        }
    }

    private void proccessSubService(AdService adService, AdData adData, HttpAdRequest httpRequest) {
        httpRequest.send(adService.getUrl());

        if (httpRequest.successfull) {
            Sender.addStat(adService.getServiceStats(), "serviceRequested", context);

            Section section = adData.getSection(Sections.INSTREAM);
            // The count is taken before parsing, so the later comparison covers this service and
            // all its descendants: 3 before and 3 after means none added a banner.
            int bannersCount = section.getBannersCount();

            ResponseParser.parseResponse(httpRequest.response,
                    adData, adParams, adService, context);

            // Recursion comes after parsing because nested sends replace httpRequest.response.
            proccessSubServices(adService.getSubServices(), adData, httpRequest);

            if (bannersCount == section.getBannersCount()) {
                Sender.addStat(adService.getServiceStats(), "serviceAnswerEmpty", context);
                AdService emptyService = adService.getOnEmptyResponseService();
                if (emptyService != null) {
                    proccessSubService(emptyService, adData, httpRequest);
                }
            }
        }
    }
}
