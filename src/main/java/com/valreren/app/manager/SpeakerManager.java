/*
 * Speaker manager that adds only a constructor to BaseManager.
 */
package com.valreren.app.manager;

import android.content.Context;

public class SpeakerManager extends BaseManager {

    public SpeakerManager(Context context) {
        super(context);
    }
}
