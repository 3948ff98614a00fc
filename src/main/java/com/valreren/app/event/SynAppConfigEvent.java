package com.valreren.app.event;

/**
 * The app config was synced.
 */
public class SynAppConfigEvent {
}
