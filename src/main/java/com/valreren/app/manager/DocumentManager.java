/*
 * Only the context and ValrerenContext set by BaseManager; no members of its own.
 */
package com.valreren.app.manager;

import android.content.Context;

public class DocumentManager extends BaseManager {

    public DocumentManager(Context context) {
        super(context);
    }
}
