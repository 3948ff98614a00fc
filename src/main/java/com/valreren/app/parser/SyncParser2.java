/*
 * Reads a decoded sync response, made of the nested Maps and Lists Gson builds for untyped JSON,
 * and turns it into model objects held in content.data. The Map constructor runs parser(), which
 * sets status.code and passes the data object to parseData only when that code is 200. parseData
 * fills the shared event first and then runs one parser per section key. Each parser copies items
 * into its list and, for tagged kinds, adds a link row per tag with the tag id, item id and event
 * id. Every read goes through getValue, which casts its argument to LinkedTreeMap.
 */
package com.valreren.app.parser;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Notification;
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
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SyncParser2 {

    /**
     * parser() fills this; code holds the rounded status code and stays null if no parse ran.
     */
    public Status status;
    /**
     * Holds everything parseData extracts; its data lists start as Content builds them and are
     * only appended to.
     */
    public Content content;
    /**
     * Used only by parseEvent, which asks its ApiManager whether a user is logged in.
     */
    ValrerenContext valrerenContext;
    Gson gson;
    /**
     * json is the response passed to the constructor; parser() copies it into map and reads from
     * map.
     */
    Map map, json;
    /**
     * Leaves json null and does not parse, so status.code stays null.
     */
    public SyncParser2()
    {
        this.gson = new Gson();
        this.status = new Status();
        this.content = new Content();
        this.valrerenContext = ValrerenContext.getInstance();

    }
    /**
     * Parses during construction, so status and content can be read as soon as this returns; any
     * cast or missing-field exception raised while parsing propagates out of the constructor.
     */
    public SyncParser2(Map json)
    {
        this.gson = new Gson();
        this.status = new Status();
        this.content = new Content();
        this.json = json;
        this.valrerenContext = ValrerenContext.getInstance();
        // Runs last, after gson, status, content and valrerenContext are set, because parsing uses
        // all of them.
        parser();
    }
    protected void parser()
    {
        map = json;
        // A missing status object makes getValue throw, because getValue dereferences its
        // argument.
        Object objStatus = map.get("status");
        // Gson decodes untyped JSON numbers as Double, so the code arrives as, for example, 200.0
        // and is rounded to 200.
        status.code = (int) Math.round((Double)getValue(objStatus, "code"));
        // Any other code leaves content.data untouched, so callers should check status.code before
        // reading it.
        if(status.code == 200){
            Object objContent = map.get("content");
            parseData(content.data, getValue(objContent, "data"));

        }

    }
    private void parseData(Content.Data data, Object dataObj) {

        // Must run first: it fills data.event in place, and every later parser reads event.id from
        // that same object for appEventId and for link rows.
        parseEvent(data.event, getValue(dataObj, "event"));
        // A key missing from data gives null here, and the list parsers then return without adding
        // anything.
        parseTags2(data.tags2, data.event, getValue(dataObj, "tag"));
        parseSections(data.sections, data.tag2Sections, data.event, getValue(dataObj, "section"));
        parseNotifications(data.notifications, data.event, getValue(dataObj, "notification"));
        parseSpeakers(data.speakers, data.tag2Speakers, data.event, getValue(dataObj, "speaker"));
        parseAgenda(data.agendaItems, data.tag2AgendaItems, data.event, getValue(dataObj, "agenda"));
        // Attendees are handled differently: besides link rows, they put Tag objects into
        // data.tags, a map keyed by tag id.
        parseAttendee(data.attendees, data.tagAttendees, data.tags, data.event, getValue(dataObj, "attendee"));
        parseDocuments(data.documents, data.tag2Documents, data.event, getValue(dataObj, "document"));
        parseMaps(data.maps, data.tag2Maps, data.event, getValue(dataObj, "map"));
        parsePages(data.pages, data.tag2Pages, data.event, getValue(dataObj, "page"));
        parseSocialMedia(data.socialMedias, data.event, getValue(dataObj, "social_media"));
        parseSponsors(data.sponsors, data.event, getValue(dataObj, "sponsor"));
        parseSurveys(data.surveys, data.event, getValue(dataObj, "survey"));
        parseExhibitors(data.exhibitors, data.tag2Exhibitors, data.event, getValue(dataObj, "exhibitor"));
        parseVideos(data.videos, data.tag2Videos, data.event, getValue(dataObj, "video"));
        parseGenericItems(data.genericItems, data.tag2GenericItems, data.event, getValue(dataObj, "generic_item"));
        parseCategory(data.categories, data.event, getValue(dataObj, "category"));
        parseCommunication(data.communications, data.event, getValue(dataObj, "communication"));

    }

    /**
     * Builds one Tag2 per entry; Tag2 reads its own fields from the map and the event.
     */
    private void parseTags2(ArrayList<Tag2> tags2, AppEvent event, Object objTag2) {
        ArrayList<LinkedTreeMap> listTag2 = (ArrayList<LinkedTreeMap>)objTag2;
        // A missing section key gives null, so the section is skipped; an empty list adds nothing.
        if(listTag2 == null) return;
        for(LinkedTreeMap jsonTag2: listTag2){
            Tag2 tag2 = new Tag2();
            tag2.parseFromLinkedTreeMap(jsonTag2, event);
            tags2.add(tag2);
        }
    }
    /**
     * Same pattern as parseTags2: the model builds each Communication from its map and the event,
     * and no tags are read.
     */
    private void parseCommunication(ArrayList<Communication> communications, AppEvent event, Object objCommunication) {
        ArrayList<LinkedTreeMap> listCommunications = (ArrayList<LinkedTreeMap>)objCommunication;
        if(listCommunications == null){
            return;
        }
        //Communication
        for(LinkedTreeMap jsonCommunications:listCommunications){
            Communication communication = new Communication();
            communication.parseFromLinkedTreeMap(jsonCommunications, event);
            communications.add(communication);
        }
    }
    /**
     * Categories follow the same pattern, with no link rows.
     */
    private void parseCategory(ArrayList<Category> categories, AppEvent event, Object objCategory) {
        ArrayList<LinkedTreeMap> listCategory = (ArrayList<LinkedTreeMap>)objCategory;
        if(listCategory == null){
            return;
        }
        //Categories
        for(LinkedTreeMap jsonCategory:listCategory){
            Category category = new Category();
            category.parseFromLinkedTreeMap(jsonCategory, event);
            categories.add(category);
        }
    }
    /**
     * Each entry yields one GenericItem plus one Tag2GenericItem for each element of its tags
     * array.
     */
    private void parseGenericItems(ArrayList<GenericItem> genericItems, ArrayList<Tag2GenericItem> tagGenericItem, AppEvent event, Object objGenericItem) {
        ArrayList<LinkedTreeMap> listGenericItems = (ArrayList<LinkedTreeMap>)objGenericItem;
        if(listGenericItems == null){
            return;
        }
        //generic items
        for(LinkedTreeMap jsonGenericItems:listGenericItems){
            GenericItem genericItem = new GenericItem();
            genericItem.parseFromLinkedTreeMap(jsonGenericItems, event);
            // The item is added before its tags are read, so if tag handling throws, this item is
            // already in the list.
            genericItems.add(genericItem);

            //tag genericItems
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonGenericItems, "tags");
            // Unlike the outer list, tags is iterated with no null check, so every item needs a
            // tags array, even an empty one. Each tag must be an object, because its id is read
            // through getValue.
            for(Object objTag: listTags){

                Tag2GenericItem tag = new Tag2GenericItem();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tag.setTagId(tagId);
                // genericItem.id was set by parseFromLinkedTreeMap above, so the link has to be
                // built after that call.
                tag.setItemId(genericItem.id);
                tag.setAppEventId(event.id);
                tagGenericItem.add(tag);

            }
        }
    }
    /**
     * Surveys read no tags, so they produce no link rows.
     */
    private void parseSurveys(ArrayList<Survey> surveys, AppEvent event, Object objSurvey) {
        ArrayList<LinkedTreeMap> listSurveys = (ArrayList<LinkedTreeMap>)objSurvey;
        if(listSurveys == null){
            return;
        }
        //surveys
        for(LinkedTreeMap jsonSurveys:listSurveys){

            Survey survey = new Survey();

            survey.parseFromLinkedTreeMap(jsonSurveys, event);
            surveys.add(survey);

        }
    }
    private void parseAttendee(ArrayList<Attendee> attendees, ArrayList<TagAttendee> tagAttendees, HashMap<String, Tag> allTags, AppEvent event, Object objAttendee) {
        ArrayList<LinkedTreeMap> listAttendee = (ArrayList<LinkedTreeMap>)objAttendee;
        if(listAttendee == null){
            return;
        }
        //attendees
        for(LinkedTreeMap jsonAttendees:listAttendee){

            Attendee attendee = new Attendee();
            // Unlike the other models here, Attendee is parsed without the event; the event id
            // reaches only its tags.
            attendee.parseFromLinkedTreeMap(jsonAttendees);
            //tags asistente

            parseTagAttendee(jsonAttendees, attendee, tagAttendees, allTags, event.id);

            attendees.add(attendee);

        }
    }
    /**
     * For each tag object of one attendee, builds a Tag from the tag's id and name plus the event
     * id, links it to the attendee, and records it in the shared tag map.
     */
    private void parseTagAttendee(LinkedTreeMap<String, Object> jsonAttendees, Attendee attendee, ArrayList<TagAttendee> _tagAttendees, HashMap<String, Tag> _allTags, String eventId){

        ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonAttendees, "tags");
        for(Object objTag:listTags){

            String tagId = (String)BaseParser.getValue(objTag, "id");

            Object objTagName = BaseParser.getValue(objTag, "name");

            // Casting a missing name gives a null name, not an error.
            Tag tag = new Tag(tagId, (String)objTagName, eventId);

            TagAttendee tagAttendee = new TagAttendee(tag, attendee);

            _tagAttendees.add(tagAttendee);

            // The map is keyed by id, so a tag seen on several attendees keeps one entry, the Tag
            // built last. Each TagAttendee still holds its own Tag instance.
            _allTags.put(tag.getId(), tag);

        }

    }
    /**
     * Same pattern as generic items: one Video and one Tag2Video for each element of its tags
     * array.
     */
    private void parseVideos(ArrayList<Video> videos, ArrayList<Tag2Video> tagVideos, AppEvent event, Object objVideo) {
        ArrayList<LinkedTreeMap> listVideos = (ArrayList<LinkedTreeMap>)objVideo;
        if(listVideos == null){
            return;
        }
        //videos
        for(LinkedTreeMap jsonVideos:listVideos){
            Video video = new Video();
            video.parseFromLinkedTreeMap(jsonVideos, event);
            videos.add(video);

            //tags
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonVideos, "tags");
            for(Object objTag: listTags){

                Tag2Video tag = new Tag2Video();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tag.setTagId(tagId);
                tag.setItemId(video.id);
                tag.setAppEventId(event.id);
                tagVideos.add(tag);

            }

        }
    }
    /**
     * Documents follow the same item-then-tags pattern, using Tag2Document rows.
     */
    private void parseDocuments(ArrayList<Document> documents, ArrayList<Tag2Document> tagDocuments, AppEvent event, Object objDocument) {
        ArrayList<LinkedTreeMap> listDocuments = (ArrayList<LinkedTreeMap>)objDocument;
        if(listDocuments == null){
            return;
        }
        //documents
        for(LinkedTreeMap jsonDocuments:listDocuments){
            Document document = new Document();
            document.parseFromLinkedTreeMap(jsonDocuments, event);
            documents.add(document);

            //tags
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonDocuments, "tags");


            for(Object objTag: listTags){

                Tag2Document tag = new Tag2Document();

                String tagId = (String)BaseParser.getValue(objTag, "id");

                tag.setTagId(tagId);
                tag.setItemId(document.id);
                tag.setAppEventId(event.id);

                tagDocuments.add(tag);
            }

        }
    }
    /**
     * Writes into the AppEvent it is given instead of creating one, which is how parseData shares
     * a single event with every later parser. There is no null check here, so data must contain an
     * event object.
     */
    private void parseEvent(AppEvent event, Object objEvent) {

        event.id = (String)getValue(objEvent, "id");
        event.name = (String)getValue(objEvent, "name");
        event.description = (String)getValue(objEvent, "description");
        event.appLogo = (String)getValue(objEvent, "app_logo");
        event.showSponsorsOrderedAtHome = (Boolean)getValue(objEvent, "show_sponsors_ordered_at_home");
        event.webLogo = (String)getValue(objEvent, "web_logo");
        // Photo and tags are nested JSON, so gson serializes them back to strings; a missing key
        // becomes the string "null".
        event.photo = gson.toJson(getValue(objEvent, "photo"));
        event.webHomePageText = (String)getValue(objEvent, "web_home_page_text");

        // When version is missing, getIntValue unboxes a null Double and throws
        // NullPointerException; this catch turns that case into version 0. The position fields of
        // sponsors, social media and sections have no such guard.
        try{
            event.version = getIntValue(objEvent, "version");
        }catch(NullPointerException ex){
            event.version = 0;
        }

        event.allowComments = (Boolean)getValue(objEvent, "allows_comments");
        event.questions_to_speaker_with_voting = (Boolean)getValue(objEvent, "questions_to_speaker_with_voting");


        event.hashtag = (String)getValue(objEvent, "hashtag");
        event.timezone = (String)getValue(objEvent, "timezone");

        event.tags = gson.toJson(getValue(objEvent, "tags"));

        // objEvent is cast because it is held as an Object.
        event.dateFrom = BaseParser.getDateValue((LinkedTreeMap<String, Object>)objEvent, "date_from");
        event.dateTo = BaseParser.getDateValue((LinkedTreeMap<String, Object>)objEvent, "date_to");


        // Records whether a user was logged in when this response was parsed, as reported by the
        // shared ValrerenContext.
        event.synLogged = valrerenContext.getApiManager().isUserLogged();
    }
    /**
     * Exhibitors follow the item-then-tags pattern with Tag2Exhibitor rows.
     */
    private void parseExhibitors(ArrayList<Exhibitor> exhibitors, ArrayList<Tag2Exhibitor> tagExhibitors, AppEvent event,  Object objExhibitor) {

        ArrayList<LinkedTreeMap> listExhibitors = (ArrayList<LinkedTreeMap>)objExhibitor;
        if(listExhibitors == null){
            return;
        }
        //exhibitors
        for(LinkedTreeMap jsonExhibitors:listExhibitors){
            Exhibitor exhibitor = new Exhibitor();
            exhibitor.parseFromLinkedTreeMap(jsonExhibitors, event);
            exhibitors.add(exhibitor);

            //tags
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonExhibitors, "tags");
            for(Object objTag: listTags){
                Tag2Exhibitor tag = new Tag2Exhibitor();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tag.setTagId(tagId);
                tag.setItemId(exhibitor.id);
                tag.setAppEventId(event.id);
                tagExhibitors.add(tag);

            }
        }
    }
    /**
     * Sponsors are read field by field here rather than through a model parse method. Nested
     * values (photo, social nets, map document, banner and tags) are kept as JSON strings, and no
     * link rows are made.
     */
    private void parseSponsors(ArrayList<Sponsor> sponsors, AppEvent event, Object objSponsor) {
        ArrayList<LinkedTreeMap> listSponsors = (ArrayList<LinkedTreeMap>)objSponsor;
        if(listSponsors == null){
            return;
        }
        //sponsors
        for(LinkedTreeMap jsonSponsors:listSponsors){

            Sponsor dbSponsor = new Sponsor();

            dbSponsor.id = (String)getValue(jsonSponsors, "id");
            dbSponsor.name = (String)getValue(jsonSponsors, "name");
            dbSponsor.description = (String)getValue(jsonSponsors, "description");
            dbSponsor.photo = gson.toJson(getValue(jsonSponsors, "photo"));
            dbSponsor.url = (String)getValue(jsonSponsors, "url");
            dbSponsor.socialNets = gson.toJson(getValue(jsonSponsors, "social_nets"));
            dbSponsor.email = (String)getValue(jsonSponsors, "email");
            dbSponsor.mapDocument = gson.toJson(getValue(jsonSponsors, "map_document"));
            dbSponsor.banner = gson.toJson(getValue(jsonSponsors, "banner"));
            dbSponsor.tags = gson.toJson(getValue(jsonSponsors, "tags"));
            // Position is required: getIntValue throws NullPointerException when it is missing,
            // and nothing here catches it. A value of 3.0 becomes 3.
            dbSponsor.position = getIntValue(jsonSponsors, "position");

            // Ties each sponsor to the event that was parsed first.
            dbSponsor.appEventId = event.id;
            sponsors.add(dbSponsor);
        }
    }
    /**
     * Social media entries are also read field by field; only position is numeric, and it follows
     * the same rule as the sponsor position.
     */
    private void parseSocialMedia(ArrayList<SocialMedia> socialMedias, AppEvent event, Object objSocialMedia) {
        ArrayList<LinkedTreeMap> listSocialMedia = (ArrayList<LinkedTreeMap>)objSocialMedia;
        if(listSocialMedia == null){
            return;
        }
        //social media
        for(LinkedTreeMap jsonSocialMedia:listSocialMedia){

            SocialMedia dbSocialMedia = new SocialMedia();

            dbSocialMedia.id = (String)getValue(jsonSocialMedia, "id");
            dbSocialMedia.name = (String)getValue(jsonSocialMedia, "name");
            dbSocialMedia.url = (String)getValue(jsonSocialMedia, "url");
            dbSocialMedia.type = (String)getValue(jsonSocialMedia, "type");
            dbSocialMedia.position = getIntValue(jsonSocialMedia, "position");

            dbSocialMedia.appEventId = event.id;

            socialMedias.add(dbSocialMedia);
        }
    }
    /**
     * Pages follow the item-then-tags pattern with Tag2Page rows.
     */
    private void parsePages(ArrayList<Page> pages, ArrayList<Tag2Page> tagPages, AppEvent event, Object objPage) {

        ArrayList<LinkedTreeMap> listPages = (ArrayList<LinkedTreeMap>)objPage;
        if(listPages == null){
            return;
        }
        //pages
        for(LinkedTreeMap jsonPages:listPages){

            Page page = new Page();
            page.parseFromLinkedTreeMap(jsonPages, event);
            pages.add(page);

            //tag page
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonPages, "tags");
            for(Object objTag: listTags){

                Tag2Page tag = new Tag2Page();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tag.setTagId(tagId);
                tag.setItemId(page.id);
                tag.setAppEventId(event.id);

                tagPages.add(tag);
            }

        }

    }
    /**
     * Written in full because com.valreren.app.model.Map would clash with java.util.Map.
     */
    private void parseMaps(ArrayList<com.valreren.app.model.Map> maps, ArrayList<Tag2Map> tag2Maps, AppEvent event, Object objMap) {

        ArrayList<LinkedTreeMap> listMaps = (ArrayList<LinkedTreeMap>)objMap;
        if(listMaps == null){
            return;
        }

        //maps
        for(LinkedTreeMap jsonMaps:listMaps){

            // This local map shadows the map field, so the field still refers to the response map.
            com.valreren.app.model.Map map = new com.valreren.app.model.Map();
            map.parseFromLinkedTreeMap(jsonMaps, event);
            maps.add(map);

            //tag map
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonMaps, "tags");
            for(Object objTag: listTags){


                Tag2Map tag = new Tag2Map();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tag.setTagId(tagId);
                tag.setItemId(map.id);
                tag.setAppEventId(event.id);

                tag2Maps.add(tag);

            }

        }

    }
    private String getStringValue(LinkedTreeMap<String,Object> LinkedTreeMap, String key) {
        Object objValue = getValue(LinkedTreeMap, key);
        if(objValue != null){
            return objValue.toString();
        }
        return null;
    }
    /**
     * Agenda links are built like the others but use setAgendaItemId where other link types use
     * setItemId.
     */
    private void parseAgenda(ArrayList<AgendaItem> agendaItems, ArrayList<Tag2AgendaItem> tagAgendaItems, AppEvent event, Object objAgenda) {

        ArrayList<LinkedTreeMap> listAgendas = (ArrayList<LinkedTreeMap>)objAgenda;
        if(listAgendas == null){
            return;
        }
        //agendas
        for(LinkedTreeMap jsonAgendas:listAgendas){

            AgendaItem agendaItem = new AgendaItem();
            agendaItem.parseFromLinkedTreeMap(jsonAgendas, event);
            agendaItems.add(agendaItem);

            //tags
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonAgendas, "tags");
            for(Object objTag: listTags){

                Tag2AgendaItem tagAgenda = new Tag2AgendaItem();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tagAgenda.setTagId(tagId);
                tagAgenda.setAgendaItemId(agendaItem.id);
                tagAgenda.setAppEventId(event.id);

                tagAgendaItems.add(tagAgenda);
            }
        }
    }
    /**
     * Speaker links use setSpeakerId; otherwise they follow the same item-then-tags pattern.
     */
    private void parseSpeakers(ArrayList<Speaker> speakers, ArrayList<Tag2Speaker> tag2Speakers, AppEvent event, Object objSpeaker) {
        ArrayList<LinkedTreeMap> listSpeakers = (ArrayList<LinkedTreeMap>)objSpeaker;
        if(listSpeakers == null){
            return;
        }
        //speakers
        for(LinkedTreeMap jsonSpeakers:listSpeakers){

            Speaker speaker = new Speaker();
            speaker.parseFromLinkedTreeMap(jsonSpeakers, event);
            speakers.add(speaker);

            //tags
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonSpeakers, "tags");
            for(Object objTag: listTags){

                Tag2Speaker tag2Speaker = new Tag2Speaker();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tag2Speaker.setTagId(tagId);
                tag2Speaker.setSpeakerId(speaker.id);
                tag2Speaker.setAppEventId(event.id);
                tag2Speakers.add(tag2Speaker);

            }
        }
    }
    /**
     * Notifications read no tags, so they produce no link rows.
     */
    private void parseNotifications(ArrayList<Notification> notifications, AppEvent event, Object objNotification) {

        ArrayList<LinkedTreeMap> listNotifications = (ArrayList<LinkedTreeMap>)objNotification;
        if(listNotifications == null){
            return;
        }
        //notifications
        for(LinkedTreeMap jsonNotifications:listNotifications){

            Notification notification = new Notification();
            notification.parseFromLinkedTreeMap(jsonNotifications, event);
            notifications.add(notification);

        }
    }
    /**
     * Sections are read field by field, including the required position, and then get one
     * Tag2Section per element of their tags array.
     */
    private void parseSections(ArrayList<Section> sections, ArrayList<Tag2Section> tagSection, AppEvent event, Object objSection) {
        ArrayList<LinkedTreeMap> listSections = (ArrayList<LinkedTreeMap>)objSection;
        if(listSections == null){
            return;
        }
        //sections
        for(LinkedTreeMap jsonSections:listSections){

            Section section = new Section();

            section.id = (String)getValue(jsonSections, "id");
            section.name = (String)getValue(jsonSections, "name");
            section.isPublic = (Boolean)getValue(jsonSections, "public");
            section.type = (String)getValue(jsonSections, "type");
            section.position = getIntValue(jsonSections, "position");
            section.showDetail = (Boolean)getValue(jsonSections, "show_detail");
            section.icon = (String)getValue(jsonSections, "icon");
            // Tags are kept twice: as a JSON string on the section and as the Tag2Section rows
            // built below.
            section.tags = gson.toJson(getValue(jsonSections, "tags"));

            section.data = BaseParser.getValueJson(jsonSections, "data");

            // Set before the section is added, so every stored section carries the event id.
            section.appEventId = event.id;

            section.iconUrl = (String)getValue(jsonSections, "icon_url");
            section.groupInCategories = BaseParser.getBoolean(jsonSections, "group_in_categories");
            section.icon_colored = BaseParser.getBoolean(jsonSections, "icon_colored");
            section.empty_label = (String)getValue(jsonSections, "empty_label");

            sections.add(section);

           //TAGS
            ArrayList<Object> listTags = (ArrayList<Object>)BaseParser.getValue(jsonSections, "tags");
            for(Object objTag: listTags){

                Tag2Section tagSect = new Tag2Section();
                String tagId = (String)BaseParser.getValue(objTag, "id");

                tagSect.setAppEventId(event.id);
                tagSect.setTagId(tagId);
                tagSect.setItemId(section.id);
                tagSection.add(tagSect);

            }

        }
    }
    // parse utilities
    private Integer getIntValue(Object objLinkedMap, String key) {
        // Rounds rather than truncates, so 2.6 gives 3 and 2.4 gives 2. A missing key gives null,
        // and unboxing it throws NullPointerException; a value that is not a number throws
        // ClassCastException.
        return (int) Math.round((Double)getValue(objLinkedMap, key));
    }
    /**
     * Every read in this class goes through here. A missing key returns null, a null container
     * throws NullPointerException, and a container that is not a LinkedTreeMap throws
     * ClassCastException.
     */
    private Object getValue(Object objLinkedMap, String key) {
        return ((LinkedTreeMap<String, Object>)objLinkedMap).get(key);
    }
    private Date getDateValue(LinkedTreeMap<String, Object> LinkedTreeMap, String key) {
        Long longDate = Math.round((Double)getValue(LinkedTreeMap, key)*1000);
        return new Date(longDate);
    }

    /**
     * An inner, non-static class, so each Status belongs to one SyncParser2 instance; code stays
     * null until parser() sets it.
     */
    public class Status {

        public Integer code;

    }
}
