package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.LoadMessagesThreadEvent;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Loads the message threads of the logged user (POST URL_MESSAGE_THREADS, answer
 * {"status":{"code":200},"content":{"threads":[...]}}) and stores them (inserted or updated by
 * id) with their messages. A LoadMessagesThreadEvent tells whether any thread is unread; the
 * result is the list of threads.
 */
public class ApiLoadMessagesThreadTask extends ApiTask {

    public ApiLoadMessagesThreadTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_MESSAGE_THREADS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String body = token.postResource(client, token, ApiConst.URL_MESSAGE_THREADS, valrerenContext.getBasicData(null));
        JsonArray jsonThreads = getContent(body).getAsJsonObject().getAsJsonArray("threads");
        ArrayList<MessageThread> threads = new ArrayList<MessageThread>();
        boolean notReadMessages = false;
        for (JsonElement jsonThread : jsonThreads) {
            MessageThread thread = saveThread(jsonThread);
            threads.add(thread);
            notReadMessages |= !thread.isRead;
        }

        ValrerenApplication.bus.post(new LoadMessagesThreadEvent(notReadMessages));
        return threads;
    }

    /**
     * Stores a thread as the server sends it, with its messages.
     */
    static MessageThread saveThread(JsonElement jsonThread) {
        Gson gson = new Gson();
        ThreadData data = gson.fromJson(jsonThread, ThreadData.class);
        MessageThread thread = new MessageThread();
        thread.id = data.id;
        thread.appEventId = data.app_event_id;
        thread.topic = data.topic;
        thread.attendees = data.attendees != null ? gson.toJson(data.attendees) : null;
        thread.isRead = Boolean.TRUE.equals(data.is_read);
        thread.updatedAt = data.updated_at != null ? new Date(data.updated_at * 1000L) : null;
        ValrerenContext.getInstance().getMessageThreadManager().saveThread(thread);
        if (data.messages != null) {
            for (JsonElement message : data.messages) {
                saveMessage(message, thread);
            }
        }
        return thread;
    }

    /**
     * Stores a message of the thread as the server sends it.
     */
    static Message saveMessage(JsonElement jsonMessage, MessageThread thread) {
        MessageData data = new Gson().fromJson(jsonMessage, MessageData.class);
        Message message = new Message();
        message.id = data.id;
        message.threadId = thread.id;
        message.appEventId = thread.appEventId;
        message.authorId = data.author_id;
        message.body = data.body;
        message.createdAt = new Date(data.created_at * 1000L);
        ValrerenContext.getInstance().getMessageThreadManager().saveMessage(message);
        return message;
    }

    /**
     * One message as the server sends it; created_at is in seconds.
     */
    private static class MessageData {
        String id;
        String author_id;
        String body;
        long created_at;
    }

    /**
     * One thread as the server sends it; updated_at is in seconds.
     */
    private static class ThreadData {
        String id;
        String app_event_id;
        String topic;
        JsonElement attendees;
        Boolean is_read;
        Long updated_at;
        JsonArray messages;
    }
}
