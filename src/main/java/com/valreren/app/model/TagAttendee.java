package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between an attendee and one of its tags (Attendee.tagAttendees). The columns are tag_id
 * and attendee_id; the tag is refreshed with the link so getTag() has its name.
 */
@DatabaseTable
public class TagAttendee {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Tag tag;

    @DatabaseField(foreign = true)
    public Attendee attendee;

    /**
     * Event of the tag, kept on the link so an event's links can be removed together.
     */
    @DatabaseField
    public String appEventId;

    public TagAttendee() {
    }

    public TagAttendee(Tag tag, Attendee attendee) {
        this.tag = tag;
        this.attendee = attendee;
        this.appEventId = tag.getAppEventId();
    }

    public Tag getTag() {
        return tag;
    }
}
