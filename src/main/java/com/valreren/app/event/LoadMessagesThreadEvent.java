/*
 * Immutable carrier of one flag, set in the constructor: whether the loaded message threads hold
 * unread messages.
 */
package com.valreren.app.event;

/**
 * The message threads were loaded.
 */
public class LoadMessagesThreadEvent {

    private final boolean notReadMessages;

    public LoadMessagesThreadEvent(boolean notReadMessages) {
        this.notReadMessages = notReadMessages;
    }

    public boolean hasNotReadMessages() {
        return notReadMessages;
    }
}
