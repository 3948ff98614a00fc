/*
 * Only the context and ValrerenContext set by BaseManager; no members of its own.
 */
package com.valreren.app.manager;

import android.content.Context;

public class ExhibitorManager extends BaseManager {

    public ExhibitorManager(Context context) {
        super(context);
    }
}
