/*
 * Maps Communication items from eventItems onto the row title and subtitle, using the title and
 * description. It sets no tags or day, and a tap passes the item's url to openUrl.
 */
package com.valreren.app.activity;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.Communication;

import java.util.List;

/**
 * Screen of the "communication" section: a tap opens the communication's link.
 */
public class CommunicationActivity extends SectionListActivity<Communication> {

    @Override
    protected List<Communication> getItems() {
        return eventItems(Communication.class);
    }

    @Override
    protected String getItemTitle(Communication item) {
        return item.title;
    }

    @Override
    protected String getItemSubtitle(Communication item) {
        return item.description;
    }

    @Override
    protected void onItemClick(Communication item) {
        openUrl(item.url);
    }
}
