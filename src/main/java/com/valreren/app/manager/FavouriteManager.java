package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.Favourite;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class FavouriteManager extends BaseManager {

    public FavouriteManager(Context context) {
        super(context);
    }

    /**
     * Whether the item of this type (e.g. "speakers") and id is in the Favourite table.
     */
    public boolean isFavourite(String type, String id) {
        try {
            Dao<Favourite, ?> favouriteDao = valrerenContext.getDatabaseManager().getHelper().getDao(Favourite.class);
            return favouriteDao.queryBuilder().where().eq("type", type).and().eq("itemId", id).countOf() > 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
