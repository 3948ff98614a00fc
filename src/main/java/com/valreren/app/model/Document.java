/*
 * Models an event document stored through ORMLite and filled from a Gson LinkedTreeMap, which
 * links it to its event and category by id. It builds a search field from name and description.
 * For opening the file, getSuffix derives an extension from the last segment of the URL and falls
 * back to the filename.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Document extends BaseDocument implements IdInterface, SearchableInterface, Categorizable, Openable {

    public static final String KEY_NAME = "name";

    /**
     * Stored in the "_id" column but, unlike Attendee.id, not declared as the ORMLite id.
     */
    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public String filename;

    @DatabaseField
    public String url;

    /**
     * Not filled by parsing; only setSearchField writes it, combining name and description.
     */
    @DatabaseField
    public String _search;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public Integer position;

    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * appEventId is set only when an event is passed. categoryId is read from the nested category
     * map and stays unchanged when that map is absent.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> document, AppEvent appEvent) {
        id = (String) BaseParser.getValue(document, "id");
        name = (String) BaseParser.getValue(document, "name");
        description = (String) BaseParser.getValue(document, "description");
        filename = (String) BaseParser.getValue(document, "filename");
        url = (String) BaseParser.getValue(document, "url");
        tags = BaseParser.getValueJson(document, "tags");
        position = BaseParser.getIntValue(document, "position");
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
        Object category = BaseParser.getValue(document, "category");
        if (category != null) {
            categoryId = (String) BaseParser.getValue(category, "id");
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(name, description);
    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    /**
     * For ".../files/report.pdf" the last segment is "report.pdf" and the suffix is ".pdf". With
     * no dot, lastIndexOf gives -1 and substring throws, so "notes.txt" as filename gives ".txt".
     * If that also has no dot, "" is returned.
     */
    @Override
    public String getSuffix() {
        String suffix;
        try {
            String postUrl = url.substring(url.lastIndexOf('/') + 1);
            suffix = postUrl.substring(postUrl.lastIndexOf("."));
            if (!suffix.equals("")) {
                return suffix;
            }
        } catch (StringIndexOutOfBoundsException ex) {
            // No extension in the url; fall back to the filename
        }
        try {
            return filename.substring(filename.lastIndexOf("."));
        } catch (StringIndexOutOfBoundsException ex) {
            return "";
        }
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String filename() {
        return filename;
    }

    /**
     * Takes everything from the last dot of filename, so "a.b.pdf" gives ".pdf".
     */
    @Override
    public String getExtension() {
        return filename.substring(filename.lastIndexOf("."));
    }

    @Override
    public String getColor() {
        return null;
    }
}
