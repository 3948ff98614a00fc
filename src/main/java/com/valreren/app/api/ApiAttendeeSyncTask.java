/*
 * Downloads the attendee list of one event and stores it. doAction takes the global access token
 * and GETs the event's list URL with the event's basic data. It turns each parsed entry into an
 * Attendee and replaces the event's stored attendees with them. It runs as ACTION_SYNC_ATTENDEE
 * and returns the list it stored.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.AttendeeListParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Syncs the attendees of an event (GET URL_ATTENDEE_LIST, answer {"status":{"code":200},
 * "content":[attendee, ...]}): they become the event's stored attendees. The result is the list.
 */
public class ApiAttendeeSyncTask extends ApiTask {
    /**
     * The event whose id fills the URL and keys the stored attendees.
     */
    private final AppEvent appEvent;

    public ApiAttendeeSyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SYNC_ATTENDEE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // Uri.encode percent-encodes the id, so characters such as a slash or question mark stay
        // inside the one piece of the URL.
        String body = token.getResource(client, token, String.format(ApiConst.URL_ATTENDEE_LIST, Uri.encode(appEvent.id)), valrerenContext.getBasicData(appEvent));

        getContent(body);
        ArrayList<Attendee> attendees = new ArrayList<>();
        // The whole body is parsed again with Gson; the attendee list sits in the parser's content
        // field, one converted Attendee per entry, in answer order.
        for (AttendeeListParser.Attendee parsed : new Gson().fromJson(body, AttendeeListParser.class).content) {
            Attendee attendee = new Attendee();
            attendee.fromAttendeeParsed(parsed);
            attendees.add(attendee);
        }
        valrerenContext.getDatabaseManager().getAttendeeRepository().replaceAllOfEvent(appEvent.id, attendees);
        return attendees;
    }
}
