package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A social media link of an event; SyncParser2 fills the fields.
 */
@DatabaseTable
public class SocialMedia {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String url;

    @DatabaseField
    public String type;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String appEventId;
}
