package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An item the user marked as favourite, identified by its type and id within an event.
 */
@DatabaseTable
public class Favourite {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String appEventId;

    /**
     * Kind of the item, e.g. a section type such as "agenda" or "speakers".
     */
    @DatabaseField
    public String type;

    @DatabaseField
    public String itemId;
}
