/*
 * Marks a thread read in two steps: first a post to the thread's mark-read path with the global
 * token, then the local flag and a save through the message thread manager. The local change comes
 * only after the post returns and passes getContent, so a call that throws leaves the stored
 * thread unread.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.MessageThread;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;

/**
 * Marks a message thread as read (URL_MESSAGE_MARK_READ), on the server and here; the
 * result is the thread.
 */
public class ApiMessageMarkReadTask extends ApiTask {
    private final MessageThread messageThread;

    public ApiMessageMarkReadTask(ApiTaskListener apiTaskListener, MessageThread messageThread) {
        super(apiTaskListener);
        this.messageThread = messageThread;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_MARK_READ;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // The thread id is URI-encoded before it fills the path, so characters such as / cannot
        // split it.
        String path = String.format(ApiConst.URL_MESSAGE_MARK_READ, Uri.encode(messageThread.id));
        // The content is not read; the answer only has to pass getContent before the thread is
        // changed locally.
        getContent(token.postResource(client, token, path, valrerenContext.getBasicData(null)));
        messageThread.isRead = true;
        valrerenContext.getMessageThreadManager().saveThread(messageThread);
        return messageThread;
    }
}
