/*
 * Builds a Rating from the item and the star value and sends it with the event's basic data
 * through the global access token. Once getContent has accepted the response, the rating is
 * recorded in the stored user's attendee and the user is saved.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.model.base.Rating;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.List;

/**
 * The logged attendee rates an item of an event (URL_RATING_CREATE) with a whole number of stars;
 * the stored attendee keeps the rating among theirs, which the result is.
 */
public class CreateRatingTask extends ApiTask {
    private final AppEvent appEvent;
    private final Ratingable ratingable;
    private final float rating;

    public CreateRatingTask(ApiTaskListener apiTaskListener, AppEvent appEvent, Ratingable ratingable, float rating) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.ratingable = ratingable;
        this.rating = rating;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_RATING_CREATE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        Rating newRating = new Rating();
        newRating.object_id = ratingable.getRatingObjectId();
        newRating.object_type = ratingable.getRatingObjectType();
        // The local rating keeps the float, while the request sends it rounded: 3.5 is kept as 3.5
        // but sent as "4".
        newRating.value = rating;
        List<NameValuePair> data = valrerenContext.getBasicData(appEvent);
        data.add(new BasicNameValuePair("object_id", newRating.object_id));
        data.add(new BasicNameValuePair("object_type", newRating.object_type));
        data.add(new BasicNameValuePair("value", String.valueOf(Math.round(rating))));
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // The returned content is ignored; getContent only makes a non-200 answer throw, which
        // stops the task before the local update. The URL is formatted with the event id.
        getContent(token.postResource(client, token, String.format(ApiConst.URL_RATING_CREATE, appEvent.id), data));

        User user = valrerenContext.getUserManager().getUser();
        // Keyed by the rated item's object_id.
        user.getAttendee().ratings.put(newRating.object_id, newRating);
        valrerenContext.getUserManager().saveUser(user);
        return newRating;
    }
}
