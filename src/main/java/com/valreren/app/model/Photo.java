package com.valreren.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.Map;

/**
 * The image variants of one photo, as sent by the server in a JSON object such as
 * {"list": url, "real": url, "detail_big": url, "list_uncropped": url}.
 */
public class Photo implements Serializable {

    public String list;
    public String real;
    public String detailBig;
    public String listUncropped;

    /**
     * Replaces every variant with the values of the given photo JSON. Null, "null" or anything
     * that is not a JSON object leaves all variants null.
     */
    public void populate(String json) {
        list = null;
        real = null;
        detailBig = null;
        listUncropped = null;

        Map<?, ?> values = null;
        try {
            values = new Gson().fromJson(json, Map.class);
        } catch (JsonParseException e) {
            // Not a JSON object: no variants
        }
        if (values == null) {
            return;
        }
        list = getString(values, "list");
        real = getString(values, "real");
        detailBig = getString(values, "detail_big");
        listUncropped = getString(values, "list_uncropped");
    }

    private static String getString(Map<?, ?> values, String key) {
        Object value = values.get(key);
        return value != null ? value.toString() : null;
    }
}
