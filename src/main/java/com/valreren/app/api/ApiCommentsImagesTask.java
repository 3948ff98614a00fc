/*
 * Builds the request for one event's comments with images, narrowed by an optional agenda item and
 * an optional thread, and hands the raw answer to CommentListParser, whose parsed state is the
 * result. The agenda id picks the path and the thread id is a query parameter, so both filters can
 * apply at once.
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
 * The comments with an image of an event, an agenda item or a thread (URL_COMMENT_IMAGE /
 * URL_COMMENT_IMAGE_AGENDA); the result is a CommentListParser.
 */
public class ApiCommentsImagesTask extends ApiTask {
    private final AppEvent appEvent;
    private final String agendaId;
    private final String threadId;

    public ApiCommentsImagesTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String agendaId, String threadId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.agendaId = agendaId;
        this.threadId = threadId;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_COMMENT_IMAGE;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> parameters = valrerenContext.getBasicData(appEvent);
        // Without a thread id no thread_id is sent, leaving the request scoped to the event or
        // agenda item.
        if (threadId != null) {
            parameters.add(new BasicNameValuePair("thread_id", threadId));
        }
        String path = agendaId != null
                ? String.format(ApiConst.URL_COMMENT_IMAGE_AGENDA, Uri.encode(appEvent.id), Uri.encode(agendaId))
                : String.format(ApiConst.URL_COMMENT_IMAGE, Uri.encode(appEvent.id));
        String body = token.getResource(client, token, path, parameters);
        // The returned content is dropped; the parser below is given the whole body instead.
        getContent(body);
        CommentListParser parser = new CommentListParser(body, appEvent);
        // parser() runs before the parser is returned, so the listener receives it already filled.
        parser.parser();
        return parser;
    }
}
