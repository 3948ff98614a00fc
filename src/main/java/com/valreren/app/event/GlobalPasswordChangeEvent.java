package com.valreren.app.event;

/**
 * The app password changed; the user must enter it again.
 */
public class GlobalPasswordChangeEvent {
}
