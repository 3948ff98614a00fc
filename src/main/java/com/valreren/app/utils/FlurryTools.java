package com.valreren.app.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTools {

    /**
     * Parameters of a section page view; the event id only when there is one.
     */
    public static Map<String, String> getParams(String sectionId, String type, String name, String appEventId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("section_id", sectionId);
        params.put("section_type", type);
        params.put("section_name", name);
        if (appEventId != null) {
            params.put("app_event", appEventId);
        }
        return params;
    }

    public static void pageLogEvent(String page, Map<String, String> params) {
        FlurryAgent.logEvent(page, params);
    }
}
