package com.valreren.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valreren.app.model.User;

/**
 * The user of the current app, kept as User.serialize() JSON in SharedPreferences. Each database
 * (single app, global catalogue, each downloaded app) has its own user, so the key is taken from
 * the database name when the manager is built; ValrerenContext rebuilds the manager after a reset.
 */
public class UserManager extends BaseManager {

    private static final String PREFERENCES_NAME = "users";

    protected String key;
    protected User user;

    public UserManager(Context context) {
        super(context);
        key = "user_" + valrerenContext.databaseName();
    }

    /**
     * The stored user, or a new (not logged) one when none is stored. The same instance is returned
     * until deleteUser; changes are kept only after saveUser.
     */
    public User getUser() {
        if (user == null) {
            user = User.create(getPreferences().getString(key, null));
            if (user == null) {
                user = new User();
            }
        }
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        getPreferences().edit().putString(key, user.serialize()).commit();
    }

    public void deleteUser() {
        user = null;
        getPreferences().edit().remove(key).commit();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
