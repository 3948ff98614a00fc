package com.valreren.app.fragment.flurry;

import android.support.v4.app.Fragment;

import com.valreren.app.utils.FlurryTools;

import java.util.Map;

/**
 * Headless fragment that each screen adds to log its page views to Flurry.
 */
public class FlurryFragment extends Fragment {

    public FlurryFragment() {
    }

    public void pageLogEvent(String page, Map<String, String> params) {
        FlurryTools.pageLogEvent(page, params);
    }
}
