/*
 * Sponsor manager that adds only a constructor to BaseManager.
 */
package com.valreren.app.manager;

import android.content.Context;

public class SponsorManager extends BaseManager {

    public SponsorManager(Context context) {
        super(context);
    }
}
