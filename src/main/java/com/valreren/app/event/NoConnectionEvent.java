package com.valreren.app.event;

/**
 * The connection was lost; the message is shown in the screen's info banner.
 */
public class NoConnectionEvent {

    private final String message;

    public NoConnectionEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
