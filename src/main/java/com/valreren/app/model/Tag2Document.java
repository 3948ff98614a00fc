/*
 * Join row linking one document to one tag in an event; the database assigns the id on insert.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a Tag2 and a document of an event; one link per (event, item, tag).
 */
@DatabaseTable(tableName = "tag2document")
public class Tag2Document {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField(uniqueIndexName = "unique_tag2_document_ids")
    public String appEventId;

    /**
     * No columnName is set, so the column is named document_id after the field, and queries must
     * use that name.
     */
    @DatabaseField(uniqueIndexName = "unique_tag2_document_ids")
    public String document_id;

    @DatabaseField(uniqueIndexName = "unique_tag2_document_ids")
    public String tag_id;

    public void setTagId(String tagId) {
        this.tag_id = tagId;
    }

    public void setItemId(String itemId) {
        this.document_id = itemId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }
}
