/*
 * Turns a list of event objects, as Gson leaves them in LinkedTreeMaps, into AppEvent records
 * appended to the public events list. parseContent overrides a BaseParser hook and is handed
 * content that is already decoded. Each event map is read by its JSON key, and the value is copied
 * onto the matching AppEvent field.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class EventsParser extends BaseParser{

    /**
     * Only parseContent fills this list, and it only appends, so the events keep the order they
     * had in the decoded list.
     */
    public ArrayList<AppEvent> events = new ArrayList<AppEvent>();

    public EventsParser(String jsonEvents) {
        super(jsonEvents);
    }

    @Override
    protected void parseContent(Object objContent) {
        ArrayList<LinkedTreeMap<String, Object>> listGsonEvents = (ArrayList<LinkedTreeMap<String, Object>>)objContent;

        //Event
        for(LinkedTreeMap<String,Object> jsonEvent:listGsonEvents){
            AppEvent dbEvent = new AppEvent();

            dbEvent.id = (String)getValue(jsonEvent, "id");
            dbEvent.name = (String)getValue(jsonEvent, "name");
            dbEvent.description = (String)getValue(jsonEvent, "description");
            dbEvent.appLogo = (String)getValue(jsonEvent, "app_logo");
            dbEvent.showSponsorsOrderedAtHome = (Boolean)getValue(jsonEvent, "show_sponsors_ordered_at_home");
            dbEvent.webLogo = (String)getValue(jsonEvent, "web_logo");
            // The photo is nested JSON, so it is written back to a JSON string with gson rather
            // than cast.
            dbEvent.photo = gson.toJson(getValue(jsonEvent, "photo"));
            dbEvent.webHomePageText = (String)getValue(jsonEvent, "web_home_page_text");
            dbEvent.version = getIntValue(jsonEvent, "version");
            dbEvent.allowComments = (Boolean)getValue(jsonEvent, "allows_comments");
            dbEvent.questions_to_speaker_with_voting = (Boolean)getValue(jsonEvent, "questions_to_speaker_with_voting");
            dbEvent.tags = gson.toJson(getValue(jsonEvent, "tags"));

            dbEvent.dateFrom = getDateValue(jsonEvent, "date_from");
            dbEvent.dateTo = getDateValue(jsonEvent, "date_to");
            dbEvent.needs_introduce_download_code = getBoolean(jsonEvent, "needs_introduce_download_code");

            events.add(dbEvent);

        }

    }
}
