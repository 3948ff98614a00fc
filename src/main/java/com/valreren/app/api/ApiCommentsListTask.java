/*
 * Loads one page of comments of an event, optionally narrowed to an agenda item by path and to a
 * thread by parameter, and returns the CommentListParser that read the raw answer. It follows the
 * image task step for step except for the page parameter and the URL constants.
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

/**
 * One page of comments of an event, an agenda item or a thread; the result is a CommentListParser (URL_COMMENT_LIST / URL_COMMENT_LIST_AGENDA).
 */
public class ApiCommentsListTask extends ApiTask {
    private final AppEvent appEvent;
    /**
     * Sent on every request as its decimal string, for example 2 becomes "2".
     */
    private final Integer page;
    private final String agendaId;
    private final String threadId;

    public ApiCommentsListTask(ApiTaskListener apiTaskListener, AppEvent appEvent, Integer page, String agendaId, String threadId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.page = page;
        this.agendaId = agendaId;
        this.threadId = threadId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_COMMENT_LIST;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> parameters = valrerenContext.getBasicData(appEvent);
        parameters.add(new BasicNameValuePair("page", String.valueOf(page)));
        if (threadId != null) {
            parameters.add(new BasicNameValuePair("thread_id", threadId));
        }
        // With both agendaId and threadId set, the path names the agenda item and thread_id still
        // goes in the parameters.
        String path = agendaId != null
                ? String.format(ApiConst.URL_COMMENT_LIST_AGENDA, Uri.encode(appEvent.id), Uri.encode(agendaId))
                : String.format(ApiConst.URL_COMMENT_LIST, Uri.encode(appEvent.id));
        String body = token.getResource(client, token, path, parameters);
        // The content element is discarded; the parser works on the full body.
        getContent(body);
        CommentListParser parser = new CommentListParser(body, appEvent);
        parser.parser();
        return parser;
    }
}
