/*
 * Plain ORMLite row for a sponsor with no logic of its own; appEventId ties it to its event.
 */
package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sponsor of an event; SyncParser2 fills the fields, nested values as JSON strings.
 */
@DatabaseTable
public class Sponsor {

    /**
     * The primary key stored in _id is the server's string id, not a generated number.
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String url;

    /**
     * JSON text, not decoded here.
     */
    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String email;

    @DatabaseField
    public String mapDocument;

    @DatabaseField
    public String banner;

    @DatabaseField
    public String tags;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String appEventId;
}
