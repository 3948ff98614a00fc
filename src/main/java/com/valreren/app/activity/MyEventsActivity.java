package com.valreren.app.activity;

/**
 * The downloaded events of a multi-event app, read from the database; picking one opens it.
 */
public class MyEventsActivity extends AllEventsActivity {

    @Override
    protected void loadEvents() {
        showEvents(valrerenContext.getDatabaseManager().getAppEventRepository().findDownloaded());
    }
}
