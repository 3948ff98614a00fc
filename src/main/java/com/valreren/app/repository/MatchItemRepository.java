/*
 * Stores match items through the inherited dao, with two queries: a bulk delete of every row whose
 * id is outside a kept list, and a read of all rows sorted by ascending position. Both methods
 * rethrow the checked SQLException as an unchecked RuntimeException, so callers handle no checked
 * exception.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.MatchItem;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MatchItemRepository extends BaseRepository<MatchItem> {

    public MatchItemRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, MatchItem.class);
    }

    /**
     * Deletes every match item whose id is not in ids.
     */
    public void deleteNotInIds(ArrayList<String> ids) {
        try {
            DeleteBuilder<MatchItem, ?> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().notIn(COLUMN_ID, ids);
            deleteBuilder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The match items by position.
     */
    public List<MatchItem> findAllByPosition() {
        try {
            return dao.queryBuilder().orderBy("position", true).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
