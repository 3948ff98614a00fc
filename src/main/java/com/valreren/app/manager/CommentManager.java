/*
 * Only the context and ValrerenContext set by BaseManager; no members of its own.
 */
package com.valreren.app.manager;

import android.content.Context;

public class CommentManager extends BaseManager {

    public CommentManager(Context context) {
        super(context);
    }
}
