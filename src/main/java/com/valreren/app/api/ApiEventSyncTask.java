package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.EventsParser;
import com.valreren.app.repository.AppEventRepository;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Syncs the list of events of the app (POST URL_EVENT, answer read by EventsParser). New events
 * are added; a stored event is overwritten only when it is not downloaded. The result is the
 * list of events received, also kept as the context's last events.
 */
public class ApiEventSyncTask extends ApiTask {

    public ApiEventSyncTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SYNC_EVENT;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        ArrayList<AppEvent> events = syncEvents(valrerenContext);
        valrerenContext.setAllLastEvents(events);
        return events;
    }

    static ArrayList<AppEvent> syncEvents(ValrerenContext valrerenContext) throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String content = token.postResource(client, token, ApiConst.URL_EVENT, valrerenContext.getBasicData(null));
        EventsParser eventsParser = new EventsParser(content);
        eventsParser.parser();

        AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();
        for (AppEvent event : eventsParser.events) {
            appEventRepository.storeUnlessDownloaded(event);
        }
        return eventsParser.events;
    }
}
