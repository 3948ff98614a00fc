/*
 * Only the context and ValrerenContext set by BaseManager; no members of its own.
 */
package com.valreren.app.manager;

import android.content.Context;

public class AgendaItemManager extends BaseManager {

    public AgendaItemManager(Context context) {
        super(context);
    }
}
