package com.valreren.app.parser;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;

/**
 * Base of the parsers of API answers. An answer has the shape
 * {"status":{"code":200},"content":...}: parser() decodes it with Gson (objects become
 * LinkedTreeMap, arrays ArrayList, numbers Double) and, only when status.code is 200, hands the
 * decoded "content" value to parseContent. The static helpers read single values from such
 * decoded maps, or from database cursors.
 */
public abstract class BaseParser {

    protected Gson gson = new Gson();
    protected String json;
    /**
     * status.code of the answer; null until parser() has run.
     */
    protected Integer statusCode;

    public BaseParser(String json) {
        this.json = json;
    }

    protected abstract void parseContent(Object objContent);

    public void parser() {
        Object map = gson.fromJson(json, Object.class);
        statusCode = getIntValue(getValue(map, "status"), "code");
        if (statusCode != null && statusCode == 200) {
            parseContent(getValue(map, "content"));
        }
    }

    /**
     * Value of a key of a decoded JSON object, or null when the object is null or has no such key.
     */
    public static Object getValue(Object objLinkedMap, String key) {
        if (objLinkedMap == null) {
            return null;
        }
        return ((LinkedTreeMap<String, Object>) objLinkedMap).get(key);
    }

    /**
     * The value of the key written back as JSON text, e.g. {"list":"a.jpg"}; null when the value is
     * absent or JSON null.
     */
    public static String getValueJson(LinkedTreeMap<String, Object> linkedTreeMap, String key) {
        Object value = getValue(linkedTreeMap, key);
        if (value == null) {
            return null;
        }
        return new Gson().toJson(value);
    }

    /**
     * JSON columns are stored as text, so this is the text of the column.
     */
    public static String getValueJson(Cursor cursor, String column) {
        return getString(cursor, column);
    }

    /**
     * A JSON number rounded to an Integer (Gson decodes 3 as 3.0); null when absent.
     */
    public static Integer getIntValue(Object objLinkedMap, String key) {
        Object value = getValue(objLinkedMap, key);
        if (value == null) {
            return null;
        }
        return (int) Math.round(((Number) value).doubleValue());
    }

    /**
     * The value is in seconds since the epoch, e.g. 1500000000 gives 1500000000000 ms; null when
     * absent.
     */
    public static Date getDateValue(LinkedTreeMap<String, Object> linkedTreeMap, String key) {
        Object value = getValue(linkedTreeMap, key);
        if (value == null) {
            return null;
        }
        return new Date(Math.round(((Number) value).doubleValue() * 1000));
    }

    /**
     * Date columns hold milliseconds (DataType.DATE_LONG); null when the column is missing or null.
     */
    public static Date getDateValue(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index == -1 || cursor.isNull(index)) {
            return null;
        }
        return new Date(cursor.getLong(index));
    }

    /**
     * true, 1 and "true"/"1" are true; an absent or null value is false.
     */
    public static Boolean getBoolean(LinkedTreeMap<String, Object> linkedTreeMap, String key) {
        Object value = getValue(linkedTreeMap, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            return value.equals("true") || value.equals("1");
        }
        return false;
    }

    /**
     * Boolean columns hold 0/1; null when the column is missing or null.
     */
    public static Boolean getBoolean(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index == -1 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getInt(index) != 0;
    }

    /**
     * Null when the column is missing or null.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index == -1 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }
}
