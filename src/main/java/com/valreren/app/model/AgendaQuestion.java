/*
 * Fills a question asked on an agenda item from a Gson-parsed map, reading each field through
 * BaseParser helpers and building nested Attendee and Speaker objects from their own sub-maps. The
 * map uses snake_case keys such as vote_number and created_at, and agenda for the agenda id.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.Date;

public class AgendaQuestion implements Serializable {

    public String id;
    public String agendaId;
    public Attendee attendee;
    public Speaker speaker;
    public String fullName;
    public String body;
    public Date createdAt;
    public Integer voteNum;


    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> sourceMap) {
        id = (String) BaseParser.getValue(sourceMap, "id");
        agendaId = (String) BaseParser.getValue(sourceMap, "agenda");
        voteNum = BaseParser.getIntValue(sourceMap, "vote_number");

        LinkedTreeMap<String, Object> attendeeMap = (LinkedTreeMap<String, Object>) BaseParser.getValue(sourceMap, "attendee");

        // Attendee and speaker are built only when their sub-maps are present; otherwise the
        // fields keep their current values, which are null on a new object.
        if (attendeeMap != null) {
            attendee = new Attendee();
            attendee.parseFromLinkedTreeMap(attendeeMap);
        }

        LinkedTreeMap<String, Object> speakerMap = (LinkedTreeMap<String, Object>) BaseParser.getValue(sourceMap, "speaker");

        if (speakerMap != null) {
            speaker = new Speaker();
            speaker.parseFromLinkedTreeMap(speakerMap, null);
        }

        fullName = (String) BaseParser.getValue(sourceMap, "fullname");
        body = (String) BaseParser.getValue(sourceMap, "body");
        createdAt = BaseParser.getDateValue(sourceMap, "created_at");
    }
}
