package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a Tag2 and a map of an event; one link per (event, item, tag).
 */
@DatabaseTable(tableName = "tag2map")
public class Tag2Map {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField(uniqueIndexName = "unique_tag2_map_ids")
    public String appEventId;

    @DatabaseField(uniqueIndexName = "unique_tag2_map_ids")
    public String map_id;

    @DatabaseField(uniqueIndexName = "unique_tag2_map_ids")
    public String tag_id;

    public void setTagId(String tagId) {
        this.tag_id = tagId;
    }

    public void setItemId(String itemId) {
        this.map_id = itemId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }
}
