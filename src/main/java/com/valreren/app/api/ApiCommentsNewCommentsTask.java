/*
 * Fetches the comments of one event posted after a given date, optionally within one thread, and
 * returns the CommentListParser filled from the raw body. The date goes as a query parameter, so
 * the server decides which comments count as new.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentListParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.List;
import java.util.Date;

/**
 * Comments newer than a date; the result is a CommentListParser (URL_COMMENT_NEW_COMMENTS).
 */
public class ApiCommentsNewCommentsTask extends ApiTask {
    private final AppEvent appEvent;
    /**
     * Must not be null, as its milliseconds are read on every request; integer division truncates
     * them to seconds, so 90500 ms is sent as "90".
     */
    private final Date lastCheck;
    private final String threadId;

    public ApiCommentsNewCommentsTask(ApiTaskListener apiTaskListener, AppEvent appEvent, Date lastCheck, String threadId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.lastCheck = lastCheck;
        this.threadId = threadId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_COMMENT_NEW_COMMENTS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> parameters = valrerenContext.getBasicData(appEvent);
        // the API's dates are in seconds
        parameters.add(new BasicNameValuePair("date", String.valueOf(lastCheck.getTime() / 1000)));
        if (threadId != null) {
            parameters.add(new BasicNameValuePair("thread_id", threadId));
        }
        // There is no agenda path here, unlike the list and image tasks; the thread filter is the
        // only narrowing besides the event.
        String body = token.getResource(client, token, String.format(ApiConst.URL_COMMENT_NEW_COMMENTS, Uri.encode(appEvent.id)), parameters);
        // Only the body is used afterwards; the content getContent returns is dropped.
        getContent(body);
        CommentListParser parser = new CommentListParser(body, appEvent);
        parser.parser();
        return parser;
    }
}
