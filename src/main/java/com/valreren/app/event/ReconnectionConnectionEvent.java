package com.valreren.app.event;

/**
 * The connection is back.
 */
public class ReconnectionConnectionEvent {
}
