/*
 * Reads and stores the message threads and messages of an event through the two repositories given
 * at construction, and lists the attendees a new thread can go to. Both save methods decide
 * between create and update by looking the id up first, so saving the same thread or message twice
 * updates it instead of adding a second row. Recipients come straight from the Attendee DAO of the
 * database helper and are compared by id with the attendee of the user held by the user manager.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.repository.MessageRepository;
import com.valreren.app.repository.MessageThreadRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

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
        // Only the event id is read, so appEvent must not be null; the repository's count is cast
        // down to int.
        return (int) messageThreadRepository.countUnread(appEvent.id);
    }

    public List<MessageThread> getThreads(AppEvent appEvent) {
        return messageThreadRepository.findAllByAppEventId(appEvent.id);
    }

    public List<Message> getMessages(MessageThread thread) {
        // Only the thread id is passed on, so the messages come from whatever the message
        // repository holds for that id.
        return messageRepository.findAllByThreadId(thread.id);
    }

    /**
     * Stores a thread the server gives: inserted, or updated by id.
     */
    public void saveThread(MessageThread thread) {
        // An id with no stored row leads to create; any stored row, whatever its content, leads to
        // update.
        if (messageThreadRepository.findOneById(thread.id) == null) {
            messageThreadRepository.create(thread);
        } else {
            messageThreadRepository.update(thread);
        }
    }

    public void saveMessage(Message message) {
        if (messageRepository.findOneById(message.id) == null) {
            messageRepository.create(message);
        } else {
            messageRepository.update(message);
        }
    }

    /**
     * The stored attendees but the logged one, who a new thread can go to.
     */
    public List<Attendee> getRecipients() {
        List<Attendee> recipients = new ArrayList<>();
        try {
            // Every stored attendee is read, not only those of one event, and the logged user's
            // attendee is fetched again on each pass; the comparison calls equals on attendee.id,
            // so that id must not be null.
            for (Attendee attendee : valrerenContext.getDatabaseManager().getHelper().getDao(Attendee.class).queryForAll()) {
                if (!attendee.id.equals(valrerenContext.getUserManager().getUser().getAttendee().id)) {
                    recipients.add(attendee);
                }
            }
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so callers get either the whole list
            // or an exception, never a partial list.
            throw new RuntimeException(e);
        }
        return recipients;
    }
}
