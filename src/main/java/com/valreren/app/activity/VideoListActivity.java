/*
 * Lists the current event's videos by position, with their tags and a thumbnail that is cached by
 * video url or else generated in the background. A tap opens the video's url.
 */
package com.valreren.app.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.Video;
import com.valreren.app.task.ThumbVideoTask;

import java.util.List;

/**
 * Screen of the "videos" section: each video with its thumbnail; a tap opens the video.
 */
public class VideoListActivity extends SectionListActivity<Video> {

    @Override
    protected List<Video> getItems() {
        return eventItems(Video.class);
    }

    @Override
    protected String getItemTitle(Video item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(Video item) {
        return item.description;
    }

    @Override
    protected String getItemTags(Video item) {
        return item.tags;
    }

    /**
     * The cached thumbnail, else one made by ThumbVideoTask.
     */
    @Override
    protected void bindImage(Video item, ImageView image) {
        // The image cache is keyed by the video url, the same key ThumbVideoTask is given.
        Bitmap thumbnail = valrerenContext.getImageCache().get(item.url);
        // Setting the bitmap even when it is null clears a thumbnail left in a recycled row, so
        // the wrong video's picture does not linger while the new one is made.
        image.setImageBitmap(thumbnail);
        if (thumbnail == null) {
            new ThumbVideoTask(valrerenContext, this, image, item.url).execute();
        }
    }

    @Override
    protected void onItemClick(Video item) {
        openUrl(item.url);
    }
}
