package com.valreren.app.parser.gson.data;

import com.google.gson.JsonElement;

/**
 * A survey as sent by the server (Gson target, see model.Survey.parseFromParse). Dates are in
 * seconds since the epoch.
 */
public class Survey {

    public String id;
    public String name;
    public String description;
    public Long date_from;
    public Long date_to;
    public JsonElement agenda;
    public Integer position;
    public JsonElement questions;
}
