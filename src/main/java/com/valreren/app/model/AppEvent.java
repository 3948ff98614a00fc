/*
 * Holds one event as an ORMLite table row, copies it from a parsed Event through parse, and offers
 * helpers for search text, tags, photo and hashtag. Photo and tags arrive as objects and are kept
 * as JSON strings in their columns, and getPhotoObject rebuilds a Photo from that string on each
 * call. The fields without a DatabaseField annotation, photoObject and
 * needs_introduce_download_code, are held only in memory and are not stored in the table.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.parser.gson.data.Event;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class AppEvent extends BaseDocument  implements SearchableInterface, Serializable {

    /**
     * These strings match the names of the downloaded and dateFrom fields.
     */
    public static final String KEY_DOWNLOADED = "downloaded";
    public static final String KEY_DATE_FROM = "dateFrom";

    //Status
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_COMING = 2;
    public static final int STATUS_FINISHED = 3;

    /**
     * The event id is the primary key, stored in the _id column, and parse fills it from the Event
     * id.
     */
    @DatabaseField(id = true, columnName ="_id")
    public String id;

    @DatabaseField
    public String _search;

    @DatabaseField
    public String name;

    @DatabaseField
    public String app_id;

    @DatabaseField
    public String event_id;

    @DatabaseField
    public String description;

    @DatabaseField
    public Boolean allowComments;

    @DatabaseField
    public String appLogo;

    @DatabaseField
    public Boolean showSponsorsOrderedAtHome;

    @DatabaseField
    public String webLogo;
    @DatabaseField
    public Boolean questions_to_speaker_with_voting;
    @DatabaseField
    public String photo;
    @DatabaseField
    public String previewCode;

    protected Photo photoObject = new Photo();

    @DatabaseField
    public String webHomePageText;

    @DatabaseField
    public Integer version;

    @DatabaseField
    public String tags; //Json of the event tags

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    @DatabaseField
    public Boolean synLogged = false;

    @DatabaseField
    public String timezone;

    @DatabaseField
    public Boolean downloaded = false;

    @DatabaseField
    public String hashtag;

    public Boolean needs_introduce_download_code = false;

    @Override
    public void setSearchField() {
        // The search column is derived from name and description, so it goes stale if either
        // changes and this is not called again.
        _search = Tools.createSearchField(name, description);
    }

    @Override
    protected String getTags() {
        return tags;
    }

    public Photo getPhotoObject() {

        // Repopulated from the photo JSON on each call, so the returned object reflects the
        // current photo column.
        photoObject.populate(photo);
        return photoObject;
    }

    public void parse(Event event) {
        Gson gson = new Gson();
        id = event.id;
        name = event.name ;
        description = event.description;
        appLogo= event.app_logo;
        showSponsorsOrderedAtHome= event.show_sponsors_ordered_at_home;
        webLogo = event.web_logo;
        // photo and tags are turned into JSON text so they fit their string columns.
        photo= gson.toJson(event.photo);
        webHomePageText= event.web_home_page_text;
        version= event.version;
        allowComments= event.allow_comments;
        tags= gson.toJson(event.tags);
        // Event times are in seconds and Date takes milliseconds, e.g. 60 becomes 60000; the long
        // multiplication avoids int overflow.
        dateFrom= new Date(event.date_from.longValue()*1000L);
        dateTo= new Date(event.date_to.longValue()*1000L);
        timezone= event.timezone;
        hashtag= event.hashtag;
        needs_introduce_download_code= event.needs_introduce_download_code;
    }

    public Boolean isShowSponsorsOrderedAtHome() {
        // A missing value counts as false.
        return showSponsorsOrderedAtHome !=null?showSponsorsOrderedAtHome:false;
    }

    public String getHashTagFormatted(){
        // For example, abc becomes #abc, #abc stays as it is, and null stays null.
        return (hashtag!=null?(hashtag.charAt(0)=='#'?hashtag:("#" + hashtag)):null);
    }
}
