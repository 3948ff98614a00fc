package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.api.ApiTask;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Notification;
import com.valreren.app.model.Page;
import com.valreren.app.model.SearchableInterface;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.Tag;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2AgendaItem;
import com.valreren.app.model.Tag2Document;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.model.Tag2GenericItem;
import com.valreren.app.model.Tag2Map;
import com.valreren.app.model.Tag2Page;
import com.valreren.app.model.Tag2Section;
import com.valreren.app.model.Tag2Speaker;
import com.valreren.app.model.Tag2Video;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.model.Video;
import com.valreren.app.parser.Content;
import com.valreren.app.parser.SyncParser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

/**
 * Local data of the events: an event is installed from its sync content and uninstalled by
 * deleting every row of it. The user's own data (favourites, survey answers, notification read
 * state, messages) is kept across a reinstall. No transaction is opened here: callers wrap both
 * calls in one (see DownloadAppTask.sync).
 */
public class AppEventManager extends BaseManager {

    private static final String COLUMN_APP_EVENT_ID = "appEventId";

    /**
     * Tables whose rows belong to one event through their appEventId column.
     */
    private static final Class<?>[] EVENT_TABLES = {
            Section.class, Tag2Section.class, Notification.class, Speaker.class, Tag2Speaker.class,
            AgendaItem.class, Tag2AgendaItem.class, AttendeeEvent.class, TagAttendee.class, Tag.class,
            Document.class, Tag2Document.class, com.valreren.app.model.Map.class, Tag2Map.class,
            Page.class, Tag2Page.class, SocialMedia.class, Sponsor.class, Survey.class,
            Exhibitor.class, Tag2Exhibitor.class, Video.class, Tag2Video.class, GenericItem.class,
            Tag2GenericItem.class, Category.class, Communication.class, Tag2.class
    };

    public AppEventManager(Context context) {
        super(context);
    }

    /**
     * Whether any event has been downloaded (multi-event apps).
     */
    public boolean hasEventsDownloaded() {
        return valrerenContext.getDatabaseManager().getAppEventRepository().countDownloaded() > 0;
    }

    /**
     * Deletes the event row and every row of the event.
     */
    public void uninstallAppEvent(AppEvent appEvent) {
        try {
            DatabaseHelper helper = valrerenContext.getDatabaseManager().getHelper();
            for (Class<?> table : EVENT_TABLES) {
                DeleteBuilder<?, ?> deleteBuilder = helper.getDao(table).deleteBuilder();
                deleteBuilder.where().eq(COLUMN_APP_EVENT_ID, appEvent.id);
                deleteBuilder.delete();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        valrerenContext.getDatabaseManager().getAppEventRepository().deleteById(appEvent.id);
    }

    /**
     * Stores the synced event (inserted or updated) and every list of its content, with the tag
     * links. Attendees are shared by the events of an app: they are inserted or updated and linked
     * to this event through AttendeeEvent.
     *
     * @param uninstallFirst remove the event's current rows first (needed when the event is
     *                       already installed and the caller has not uninstalled it)
     * @param apiTask        task running the install (progress is not reported:
     *                       ApiTask.setProgress is not reachable from here)
     */
    public void installAppEvent(SyncParser sync, boolean uninstallFirst, ApiTask apiTask) {
        Content.Data data = sync.content.data;
        if (uninstallFirst) {
            uninstallAppEvent(data.event);
        }
        try {
            data.event.setSearchField();
            valrerenContext.getDatabaseManager().getAppEventRepository().createOrUpdate(data.event);

            create(Tag2.class, data.tags2);
            create(Section.class, data.sections);
            create(Tag2Section.class, data.tag2Sections);
            create(Notification.class, data.notifications);
            create(Speaker.class, data.speakers);
            create(Tag2Speaker.class, data.tag2Speakers);
            create(AgendaItem.class, data.agendaItems);
            create(Tag2AgendaItem.class, data.tag2AgendaItems);
            installAttendees(data);
            create(Document.class, data.documents);
            create(Tag2Document.class, data.tag2Documents);
            create(com.valreren.app.model.Map.class, data.maps);
            create(Tag2Map.class, data.tag2Maps);
            create(Page.class, data.pages);
            create(Tag2Page.class, data.tag2Pages);
            create(SocialMedia.class, data.socialMedias);
            create(Sponsor.class, data.sponsors);
            create(Survey.class, data.surveys);
            create(Exhibitor.class, data.exhibitors);
            create(Tag2Exhibitor.class, data.tag2Exhibitors);
            create(Video.class, data.videos);
            create(Tag2Video.class, data.tag2Videos);
            create(GenericItem.class, data.genericItems);
            create(Tag2GenericItem.class, data.tag2GenericItems);
            create(Category.class, data.categories);
            create(Communication.class, data.communications);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void installAttendees(Content.Data data) throws SQLException {
        DatabaseHelper helper = valrerenContext.getDatabaseManager().getHelper();
        Dao<Attendee, ?> attendeeDao = helper.getDao(Attendee.class);
        Dao<AttendeeEvent, ?> attendeeEventDao = helper.getDao(AttendeeEvent.class);
        Dao<Tag, ?> tagDao = helper.getDao(Tag.class);

        // An attendee listed twice is linked once (the link is unique per event and attendee).
        HashSet<String> linked = new HashSet<>();
        for (Attendee attendee : data.attendees) {
            attendeeDao.createOrUpdate(attendee);
            if (linked.add(attendee.id)) {
                AttendeeEvent attendeeEvent = new AttendeeEvent();
                attendeeEvent.appEventId = data.event.id;
                attendeeEvent.attendeeId = attendee.id;
                attendeeEventDao.create(attendeeEvent);
            }
        }
        for (Tag tag : data.tags.values()) {
            tagDao.createOrUpdate(tag);
        }
        create(TagAttendee.class, data.tagAttendees);
    }

    /**
     * Inserts the rows, filling the search column of searchable ones first. A row whose id is
     * already stored (e.g. a speaker shared with another event of the app) is updated instead;
     * Section and Document have no id field for ORMLite, so they are always inserted.
     */
    private <T> void create(Class<T> table, Collection<T> items) throws SQLException {
        Dao<T, ?> dao = valrerenContext.getDatabaseManager().getHelper().getDao(table);
        boolean hasIdField = table != Section.class && table != Document.class;
        for (T item : items) {
            if (item instanceof SearchableInterface) {
                ((SearchableInterface) item).setSearchField();
            }
            if (hasIdField) {
                dao.createOrUpdate(item);
            } else {
                dao.create(item);
            }
        }
    }
}
