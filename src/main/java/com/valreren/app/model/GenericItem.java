package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a generic section: a description, document, video, link or map, depending on type.
 * Nested values are kept as JSON strings.
 */
@DatabaseTable
public class GenericItem extends BaseGenericItem {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    /**
     * One of the BaseGenericItem.TYPE_* codes.
     */
    @DatabaseField
    public Integer type;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String listPhoto;

    @DatabaseField
    public Boolean roundPhoto;

    @DatabaseField
    public String url;

    @DatabaseField
    public String document;

    /**
     * JSON array of the video objects of the item.
     */
    @DatabaseField
    public String videos;

    /**
     * JSON object with the latitude and longitude of the item.
     */
    @DatabaseField
    public String map;

    @DatabaseField
    public String address;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String appEventId;

    /**
     * Not database columns; they are filled from their JSON each time their getter is called.
     */
    protected Photo photoObject = new Photo();
    protected Photo listPhotoObject = new Photo();

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> genericItem, AppEvent appEvent) {
        id = (String) BaseParser.getValue(genericItem, "id");
        title = (String) BaseParser.getValue(genericItem, "title");
        description = (String) BaseParser.getValue(genericItem, "description");
        type = BaseParser.getIntValue(genericItem, "type");
        photo = BaseParser.getValueJson(genericItem, "photo");
        listPhoto = BaseParser.getValueJson(genericItem, "list_photo");
        roundPhoto = BaseParser.getBoolean(genericItem, "round_photo");
        url = (String) BaseParser.getValue(genericItem, "url");
        document = BaseParser.getValueJson(genericItem, "document");
        videos = BaseParser.getValueJson(genericItem, "videos");
        map = BaseParser.getValueJson(genericItem, "map");
        address = (String) BaseParser.getValue(genericItem, "address");
        position = BaseParser.getIntValue(genericItem, "position");
        tags = BaseParser.getValueJson(genericItem, "tags");
        if (appEvent != null) {
            appEventId = appEvent.id;
        }
    }

    /**
     * Row type of the item (GenericItemListAdapter.TYPE_GENERIC_*); an unknown or missing type
     * counts as a description.
     */
    public int getTypeInt() {
        Integer typeInt = typeMapInt.get(type);
        return typeInt != null ? typeInt : typeMapInt.get(TYPE_DESCRIPTION);
    }

    /**
     * Videos of the item, parsed from the videos JSON; empty when there are none.
     */
    public ArrayList<Video> getVideos() {
        ArrayList<Video> videoList = new ArrayList<>();
        List<?> values = null;
        try {
            values = new Gson().fromJson(videos, List.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (values != null) {
            for (Object value : values) {
                if (value instanceof LinkedTreeMap) {
                    Video video = new Video();
                    video.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) value, null);
                    video.appEventId = appEventId;
                    videoList.add(video);
                }
            }
        }
        return videoList;
    }

    public Photo getPhotoObject() {
        photoObject.populate(photo);
        return photoObject;
    }

    public Photo getListPhotoObject() {
        listPhotoObject.populate(listPhoto);
        return listPhotoObject;
    }

    /**
     * True when the list photo has a non-empty list variant.
     */
    public boolean hasListPhoto() {
        String list = getListPhotoObject().list;
        return list != null && list.length() > 0;
    }

    public boolean isRoundPhoto() {
        return roundPhoto != null && roundPhoto;
    }

    /**
     * Location of the item; latitude and longitude stay null when the map JSON lacks them.
     */
    public Map getMapObject() {
        Map mapObject = new Map();
        java.util.Map<?, ?> values = null;
        try {
            values = new Gson().fromJson(map, java.util.Map.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (values != null) {
            mapObject.latitude = toDouble(values.get("latitude"));
            mapObject.longitude = toDouble(values.get("longitude"));
        }
        return mapObject;
    }

    /**
     * Coordinates may come as JSON numbers or as numeric strings.
     */
    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && ((String) value).trim().length() > 0) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
