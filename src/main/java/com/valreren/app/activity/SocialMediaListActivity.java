/*
 * Lists the current event's social media by position, each row showing its name and type; a tap
 * opens its link.
 */
package com.valreren.app.activity;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.SocialMedia;

import java.util.List;

/**
 * Screen of the "social media" section: a tap opens the link.
 */
public class SocialMediaListActivity extends SectionListActivity<SocialMedia> {

    @Override
    protected List<SocialMedia> getItems() {
        return eventItems(SocialMedia.class);
    }

    @Override
    protected String getItemTitle(SocialMedia item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(SocialMedia item) {
        return item.type;
    }

    @Override
    protected void onItemClick(SocialMedia item) {
        // openUrl does nothing when the url is null, so a tap on an entry without a link is
        // ignored.
        openUrl(item.url);
    }
}
