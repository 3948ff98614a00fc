package com.valreren.app.event;

/**
 * Result of an event update check.
 */
public class SynCheckEvent {

    private final boolean versionChange;

    public SynCheckEvent(boolean versionChange) {
        this.versionChange = versionChange;
    }

    /**
     * @return true when the server has a newer version of the event
     */
    public boolean versionChange() {
        return versionChange;
    }
}
