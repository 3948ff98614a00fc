package com.valreren.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One social link of an attendee, speaker or sponsor.
 */
public class SocialNet implements Serializable {

    /**
     * Network name: "web", "email", "twitter", "linkedin", "facebook", "google_plus", "youtube",
     * "other".
     */
    public String icon;
    public String url;

    /**
     * Parses the social_nets JSON, an array of {"icon", "url"} objects. Returns a new mutable
     * list, empty when the JSON is null or not such an array; entries without an icon
     * are skipped.
     */
    public static ArrayList<SocialNet> populateSocialNets(String json) {
        ArrayList<SocialNet> socialNets = new ArrayList<>();
        try {
            SocialNet[] parsed = new Gson().fromJson(json, SocialNet[].class);
            if (parsed != null) {
                for (SocialNet socialNet : parsed) {
                    // Callers compare icon with equals, so entries without a network are dropped
                    if (socialNet != null && socialNet.icon != null) {
                        socialNets.add(socialNet);
                    }
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return socialNets;
    }
}
