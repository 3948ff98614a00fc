package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Updates the match items of the logged attendee's profile (URL_ATTENDEE_PROFILE_MATCHES_ITEMS_*)
 * to the selection in questionIds, whose entries are SEARCH or OFFER followed by a match item id:
 * one put per item added and one delete per item removed, for each kind, then the stored attendee
 * holds the new ids. With disableNotifications the server tells no one of the change. The result
 * is null.
 */
public class ApiProfileUpdateMatchesTask extends ApiTask {
    public static final String SEARCH = "search/";
    public static final String OFFER = "offer/";
    private final ArrayList<String> questionIds;
    private final boolean disableNotifications;

    public ApiProfileUpdateMatchesTask(ApiTaskListener apiTaskListener, ArrayList<String> questionIds, boolean disableNotifications) {
        super(apiTaskListener);
        this.questionIds = questionIds;
        this.disableNotifications = disableNotifications;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_UPDATE_PROFILE_MATCHES;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        User user = valrerenContext.getUserManager().getUser();
        Attendee attendee = user.getAttendee();
        ArrayList<String> search = update(attendee.getMatchSearchIds(), SEARCH,
                ApiConst.URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_PUT, ApiConst.URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_DELETE);
        ArrayList<String> offer = update(attendee.getMatchOfferIds(), OFFER,
                ApiConst.URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_PUT, ApiConst.URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_DELETE);
        Gson gson = new Gson();
        attendee.match_search = gson.toJson(search);
        attendee.match_offer = gson.toJson(offer);
        valrerenContext.getUserManager().saveUser(user);
        return null;
    }

    /**
     * Puts the items of the kind that are wanted and not held, deletes those held and no longer
     * wanted; returns the ids now held.
     */
    private ArrayList<String> update(ArrayList<String> held, String kind, String putPath, String deletePath) throws ApiException, IOException {
        ArrayList<String> wanted = new ArrayList<>();
        for (String questionId : questionIds) {
            if (questionId.startsWith(kind)) {
                wanted.add(questionId.substring(kind.length()));
            }
        }
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        for (String id : wanted) {
            if (!held.contains(id)) {
                send(client, putPath, id);
            }
        }
        for (String id : held) {
            if (!wanted.contains(id)) {
                send(client, deletePath, id);
            }
        }
        return wanted;
    }

    private void send(OAuth2Client client, String path, String matchItemId) throws ApiException, IOException {
        List<NameValuePair> data = valrerenContext.getBasicData(null);
        data.add(new BasicNameValuePair("match_item", matchItemId));
        data.add(new BasicNameValuePair("disable_notifications", String.valueOf(disableNotifications)));
        Token token = client.getGlobalAccessToken();
        getContent(token.postResource(client, token, path, data));
    }
}
