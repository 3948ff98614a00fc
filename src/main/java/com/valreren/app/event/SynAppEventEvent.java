package com.valreren.app.event;

import com.valreren.app.model.AppEvent;

/**
 * An event was synced and stored; it carries the stored event.
 */
public class SynAppEventEvent {

    private final AppEvent event;

    public SynAppEventEvent(AppEvent event) {
        this.event = event;
    }

    public AppEvent getEvent() {
        return event;
    }
}
