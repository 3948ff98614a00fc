/*
 * Posts a reply to an existing thread and keeps the stored thread in step. The message text goes
 * with basic data to the thread's reply path. The answer's "message" is saved under the thread by
 * ApiLoadMessagesThreadTask.saveMessage. The thread's updatedAt is then moved to the reply's
 * createdAt before the thread is saved, and the saved Message is the result.
 */
package com.valreren.app.api;

import android.net.Uri;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;
import java.io.IOException;

/**
 * Replies in a message thread (URL_MESSAGE_REPLY); the result is the stored
 * Message.
 */
public class ApiMessageReplayTask extends ApiTask {
    private final String message;
    private final MessageThread messageThread;

    public ApiMessageReplayTask(ApiTaskListener apiTaskListener, String message, MessageThread messageThread) {
        super(apiTaskListener);
        this.message = message;
        this.messageThread = messageThread;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_REPLY;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        // getBasicData(null) passes no event; the thread id in the path names the conversation.
        List<NameValuePair> parameters = valrerenContext.getBasicData(null);
        parameters.add(new BasicNameValuePair("message", message));
        String body = token.postResource(client, token, String.format(ApiConst.URL_MESSAGE_REPLY, Uri.encode(messageThread.id)), parameters);
        Message reply = ApiLoadMessagesThreadTask.saveMessage(getContent(body).getAsJsonObject().get("message"), messageThread);
        // Copying createdAt keeps the thread's time equal to that of its newest message.
        messageThread.updatedAt = reply.createdAt;
        valrerenContext.getMessageThreadManager().saveThread(messageThread);
        return reply;
    }
}
