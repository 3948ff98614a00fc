package com.valreren.app.parser.gson.data;

import com.google.gson.annotations.SerializedName;

/**
 * An event as sent by the server (Gson target, see AppEvent.parse). Dates are in seconds since the
 * epoch; photo and tags are any JSON value.
 */
public class Event {

    public String id;
    public String name;
    public String description;
    public String app_logo;
    public Boolean show_sponsors_ordered_at_home;
    public String web_logo;
    public Object photo;
    public String web_home_page_text;
    public Integer version;
    // the server's key, as EventsParser and SyncParser2 read it
    @SerializedName("allows_comments")
    public Boolean allow_comments;
    public Object tags;
    public Long date_from;
    public Long date_to;
    public String timezone;
    public String hashtag;
    public Boolean needs_introduce_download_code;
}
