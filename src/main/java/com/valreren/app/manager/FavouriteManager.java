package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.Favourite;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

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

    /**
     * Adds the item of this type and id to the current event's favourites, or removes it when it
     * is one.
     */
    public void toggleFavourite(String type, String id) {
        try {
            Dao<Favourite, ?> favouriteDao = valrerenContext.getDatabaseManager().getHelper().getDao(Favourite.class);
            if (isFavourite(type, id)) {
                DeleteBuilder<Favourite, ?> deleteBuilder = favouriteDao.deleteBuilder();
                deleteBuilder.where().eq("type", type).and().eq("itemId", id);
                deleteBuilder.delete();
            } else {
                Favourite favourite = new Favourite();
                favourite.appEventId = valrerenContext.getCurrentAppEvent().id;
                favourite.type = type;
                favourite.itemId = id;
                favouriteDao.create(favourite);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
