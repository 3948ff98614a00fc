package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Common queries of the repositories over one ORMLite Dao. Every table keeps its id in the "_id"
 * column. SQLExceptions are rethrown unchecked: callers treat a database error as fatal.
 */
public abstract class BaseRepository<T> {

    protected static final String COLUMN_ID = "_id";
    protected static final String COLUMN_APP_EVENT_ID = "appEventId";

    protected DatabaseHelper databaseHelper;
    protected Dao<T, ?> dao;

    protected BaseRepository(DatabaseHelper databaseHelper, Class<T> clazz) {
        this.databaseHelper = databaseHelper;
        try {
            this.dao = databaseHelper.getDao(clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected BaseRepository(DatabaseHelper databaseHelper, Dao<T, ?> dao) {
        this.databaseHelper = databaseHelper;
        this.dao = dao;
    }

    /**
     * The row whose "_id" is id, or null.
     */
    public T findOneById(String id) {
        try {
            return dao.queryBuilder().where().eq(COLUMN_ID, id).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The first row of the table, or null when it is empty.
     */
    public T findOne() {
        try {
            return dao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void create(T item) {
        try {
            dao.create(item);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(T item) {
        try {
            dao.update(item);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteAll() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Transactions run on the helper's SQLiteDatabase, so every Dao of the same helper used on this
     * thread takes part: beginTransaction, then setTransactionSuccessful, then endTransaction in a
     * finally block; without the mark, endTransaction rolls everything back.
     */
    public void beginTransaction() {
        databaseHelper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        databaseHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        databaseHelper.getWritableDatabase().endTransaction();
    }
}
