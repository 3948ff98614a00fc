package com.valreren.app.parser;

/**
 * Synced content of one event, handed to AppEventManager.installAppEvent.
 */
public class SyncParser {

    public Content content = new Content();
}
