/*
 * Lists the current event's speakers by position, with their photo, their tags for the tags menu
 * and a favourite id, so a long press can toggle them.
 */
package com.valreren.app.activity;

import android.widget.ImageView;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.Speaker;
import com.valreren.app.utils.ImageDownloader;

import java.util.List;

/**
 * Screen of the "speakers" section.
 */
public class SpeakersListActivity extends SectionListActivity<Speaker> {

    @Override
    protected List<Speaker> getItems() {
        return eventItems(Speaker.class);
    }

    @Override
    protected String getItemTitle(Speaker item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(Speaker item) {
        // With title T and company C the subtitle reads "T, C"; without a company it is the title
        // alone.
        return item.company != null ? item.title + ", " + item.company : item.title;
    }

    @Override
    protected String getItemTags(Speaker item) {
        return item.tags;
    }

    @Override
    protected String getFavouriteId(Speaker item) {
        // A non-null id enables the favourite popup on a long press.
        return item.id;
    }

    @Override
    protected void bindImage(Speaker item, ImageView image) {
        // The speaker-list image config is requested with true for every row.
        new ImageDownloader().download(item.getPhotoObject().list, image, valrerenContext.getCurrentAppEvent(),
                valrerenContext.getPhotoManager().getSpeakerListConfig(true));
    }
}
