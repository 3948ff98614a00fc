/*
 * Join row linking one agenda item to one tag in an event. The three string fields share one
 * uniqueIndexName, so ORMLite builds a single composite unique index over them, and a second
 * insert of the same triple fails.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a Tag2 and an agenda item of an event; one link per (event, item, tag).
 */
@DatabaseTable(tableName = "tag2agendaitem")
public class Tag2AgendaItem {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField(uniqueIndexName = "unique_tag2_agendaitem_ids")
    public String appEventId;

    @DatabaseField(uniqueIndexName = "unique_tag2_agendaitem_ids")
    public String agendaitem_id;

    @DatabaseField(uniqueIndexName = "unique_tag2_agendaitem_ids")
    public String tag_id;

    public void setTagId(String tagId) {
        this.tag_id = tagId;
    }

    public void setAgendaItemId(String agendaItemId) {
        // Named setAgendaItemId, unlike setItemId in the other Tag2 link classes.
        this.agendaitem_id = agendaItemId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }
}
