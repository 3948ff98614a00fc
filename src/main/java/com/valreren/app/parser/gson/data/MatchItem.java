package com.valreren.app.parser.gson.data;

/**
 * A match item of the app config (Gson target, see model.MatchItem.parseFromParse). updated_at is
 * in seconds since the epoch.
 */
public class MatchItem {

    public String id;
    public String name;
    public Integer position;
    public Long updated_at;
}
