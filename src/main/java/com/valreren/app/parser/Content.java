/*
 * Holds the synced data of one event as plain public fields: the event, one list for each kind of
 * item, a list of tag links for each tagged kind, and a map of attendee tags by id. Every field is
 * created empty, so a filler can add to it directly. A kind the answer did not carry is left as an
 * empty list rather than null.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Page;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "content" of a sync answer. SyncParser2 fills data in place, so every field starts non-null.
 */
public class Content {

    public Data data = new Data();

    /**
     * Everything synced for one event: the event itself, its items and their tag links.
     */
    public static class Data {

        /**
         * A blank AppEvent rather than null, so the event's own fields can be set on it directly.
         */
        public AppEvent event = new AppEvent();
        public ArrayList<Tag2> tags2 = new ArrayList<>();
        public ArrayList<Section> sections = new ArrayList<>();
        public ArrayList<Tag2Section> tag2Sections = new ArrayList<>();
        public ArrayList<com.valreren.app.model.Notification> notifications = new ArrayList<>();
        public ArrayList<Speaker> speakers = new ArrayList<>();
        public ArrayList<Tag2Speaker> tag2Speakers = new ArrayList<>();
        public ArrayList<AgendaItem> agendaItems = new ArrayList<>();
        public ArrayList<Tag2AgendaItem> tag2AgendaItems = new ArrayList<>();
        public ArrayList<Attendee> attendees = new ArrayList<>();
        /**
         * Attendee tag links are kept in a list, while the tags themselves go into the map below
         * keyed by id. There, putting a second tag with an id already present replaces the first.
         */
        public ArrayList<TagAttendee> tagAttendees = new ArrayList<>();
        /**
         * Attendee tags of the event, by tag id.
         */
        public HashMap<String, Tag> tags = new HashMap<>();
        public ArrayList<Document> documents = new ArrayList<>();
        public ArrayList<Tag2Document> tag2Documents = new ArrayList<>();
        public ArrayList<com.valreren.app.model.Map> maps = new ArrayList<>();
        public ArrayList<Tag2Map> tag2Maps = new ArrayList<>();
        public ArrayList<Page> pages = new ArrayList<>();
        public ArrayList<Tag2Page> tag2Pages = new ArrayList<>();
        public ArrayList<SocialMedia> socialMedias = new ArrayList<>();
        public ArrayList<Sponsor> sponsors = new ArrayList<>();
        public ArrayList<Survey> surveys = new ArrayList<>();
        public ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        public ArrayList<Tag2Exhibitor> tag2Exhibitors = new ArrayList<>();
        public ArrayList<Video> videos = new ArrayList<>();
        public ArrayList<Tag2Video> tag2Videos = new ArrayList<>();
        public ArrayList<GenericItem> genericItems = new ArrayList<>();
        public ArrayList<Tag2GenericItem> tag2GenericItems = new ArrayList<>();
        public ArrayList<Category> categories = new ArrayList<>();
        public ArrayList<Communication> communications = new ArrayList<>();
    }
}
