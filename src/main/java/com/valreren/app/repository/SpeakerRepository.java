/*
 * Speaker repository built on the Dao that the DatabaseHelper hands out, not on one made from the
 * class. helperDao is static because it must run inside the super(...) call, before the instance
 * exists.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Speaker;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class SpeakerRepository extends BaseRepository<Speaker> {

    public SpeakerRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, helperDao(databaseHelper));
    }

    /**
     * The helper's cached Speaker Dao.
     */
    private static Dao<Speaker, Integer> helperDao(DatabaseHelper databaseHelper) {
        try {
            return databaseHelper.getSpeakerDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
