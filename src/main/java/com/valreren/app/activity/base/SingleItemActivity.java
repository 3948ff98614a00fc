package com.valreren.app.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.stmt.SelectArg;
import com.valreren.app.R;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Page;
import com.valreren.app.model.Photo;
import com.valreren.app.model.Section;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.ImageConfig;

import java.sql.SQLException;

/**
 * Base of the screens that show one item of the event from the local database (a page, a generic
 * item, a linked item, an attendee): its photo, title, subtitle and HTML text. When the item is
 * not there, the section's empty label shows instead.
 */
public abstract class SingleItemActivity extends ValrerenDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(section.name);
        if (!show(findItem())) {
            showEmptyLabel((TextView) findViewById(R.id.no_items_message), section);
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_single_item;
    }

    /**
     * The item this screen shows, or null when it is not in the local database.
     */
    protected abstract Object findItem();

    /**
     * The row of the model's table whose "_id" is id, or null.
     */
    protected <T> T findItem(Class<T> model, String id) {
        if (id == null) {
            return null;
        }
        try {
            return valrerenContext.getDatabaseManager().getHelper().getDao(model).queryBuilder()
                    .where().eq("_id", new SelectArg(id)).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The section's empty label, or the default "nothing here yet" text when it has none.
     */
    public static void showEmptyLabel(TextView message, Section section) {
        boolean labelled = section.empty_label != null && section.empty_label.length() > 0;
        message.setText(labelled ? section.empty_label : message.getContext().getString(R.string.no_items_info, section.name));
        message.setVisibility(View.VISIBLE);
    }

    private boolean show(Object item) {
        ImageConfig config = valrerenContext.getPhotoManager().getItemDetailConfig();
        if (item instanceof Page) {
            Page page = (Page) item;
            show(page.photo, config, page.title, null, page.body);
        } else if (item instanceof GenericItem) {
            GenericItem genericItem = (GenericItem) item;
            show(genericItem.photo, config, genericItem.title, genericItem.url != null ? genericItem.url : genericItem.address, genericItem.description);
        } else if (item instanceof Speaker) {
            Speaker speaker = (Speaker) item;
            show(speaker.photo, config, speaker.name, join(speaker.title, speaker.company), speaker.bio);
        } else if (item instanceof Sponsor) {
            Sponsor sponsor = (Sponsor) item;
            show(sponsor.photo, config, sponsor.name, sponsor.url, sponsor.description);
        } else if (item instanceof Exhibitor) {
            Exhibitor exhibitor = (Exhibitor) item;
            show(exhibitor.photo, config, exhibitor.name, exhibitor.stand, exhibitor.description);
        } else if (item instanceof Attendee) {
            Attendee attendee = (Attendee) item;
            show(attendee.photo, valrerenContext.getPhotoManager().getAttendeeDetailConfig(), attendee.name, join(attendee.title, attendee.company), attendee.bio);
        } else {
            return false;
        }
        return true;
    }

    private void show(String photoJson, ImageConfig config, String title, String subtitle, String html) {
        Photo photo = new Photo();
        photo.populate(photoJson);
        if (photo.real != null) {
            ImageView image = (ImageView) findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            new ImageDownloader().download(photo.real, image, valrerenContext.getCurrentAppEvent(), config);
        }
        ((TextView) findViewById(R.id.title)).setText(title);
        TextView subtitleView = (TextView) findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
        Tools.populateFromHTML((TextView) findViewById(R.id.description), html);
    }

    /**
     * "title · company", or the one that is set.
     */
    private static String join(String first, String second) {
        if (first == null || second == null) {
            return first != null ? first : second;
        }
        return first + " · " + second;
    }
}
