package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Sponsor;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SponsorRepository extends BaseRepository<Sponsor> {

    public SponsorRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Sponsor.class);
    }

    /**
     * Sponsors of the event for the home strip: by position when ordered is true, otherwise in a
     * new random order on every call.
     */
    public List<Sponsor> getAllForHome(String appEventId, Boolean ordered) {
        try {
            List<Sponsor> sponsors = dao.queryBuilder().orderBy("position", true).where().eq(COLUMN_APP_EVENT_ID, appEventId).query();
            if (!ordered) {
                Collections.shuffle(sponsors);
            }
            return sponsors;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
