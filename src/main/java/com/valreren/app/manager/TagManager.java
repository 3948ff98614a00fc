package com.valreren.app.manager;

import android.content.Context;

public class TagManager extends BaseManager {

    public TagManager(Context context) {
        super(context);
    }
}
