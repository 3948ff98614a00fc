/*
 * Immutable carrier of the notification count found by a check. The count is fixed at
 * construction.
 */
package com.valreren.app.event;

/**
 * Notifications were checked.
 */
public class SynCheckNotificationEvent {

    private final int nbNotifications;

    public SynCheckNotificationEvent(int nbNotifications) {
        this.nbNotifications = nbNotifications;
    }

    public int getNbNotifications() {
        return nbNotifications;
    }
}
