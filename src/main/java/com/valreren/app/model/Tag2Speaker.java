package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a Tag2 and a speaker of an event; one link per (event, item, tag).
 */
@DatabaseTable(tableName = "tag2speaker")
public class Tag2Speaker {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField(uniqueIndexName = "unique_tag2_speaker_ids")
    public String appEventId;

    @DatabaseField(uniqueIndexName = "unique_tag2_speaker_ids")
    public String speaker_id;

    @DatabaseField(uniqueIndexName = "unique_tag2_speaker_ids")
    public String tag_id;

    public void setTagId(String tagId) {
        this.tag_id = tagId;
    }

    public void setSpeakerId(String speakerId) {
        this.speaker_id = speakerId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }
}
