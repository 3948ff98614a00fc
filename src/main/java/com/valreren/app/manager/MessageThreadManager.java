package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.MessageRepository;
import com.valreren.app.repository.MessageThreadRepository;

public class MessageThreadManager extends BaseManager {

    protected MessageThreadRepository messageThreadRepository;
    protected MessageRepository messageRepository;

    public MessageThreadManager(Context context, MessageThreadRepository messageThreadRepository, MessageRepository messageRepository) {
        super(context);
        this.messageThreadRepository = messageThreadRepository;
        this.messageRepository = messageRepository;
    }

    /**
     * Threads of the event with unread messages (badge of the messages section).
     */
    public int getNbThreadsNotRead(AppEvent appEvent) {
        return (int) messageThreadRepository.countUnread(appEvent.id);
    }
}
