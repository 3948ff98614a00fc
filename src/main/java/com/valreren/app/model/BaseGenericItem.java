package com.valreren.app.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of GenericItem: the item type codes sent by the server and the location of an item.
 */
public class BaseGenericItem {

    /* Type codes of the "type" key of a generic item */
    public static final int TYPE_DESCRIPTION = 1;
    public static final int TYPE_DOCUMENT = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_LINK = 4;
    public static final int TYPE_MAP = 5;

    /**
     * Server type code to list row type (GenericItemListAdapter.TYPE_GENERIC_*, 0..4); one entry
     * per type, so its size is the adapter's view type count.
     */
    public static final java.util.Map<Integer, Integer> typeMapInt = new HashMap<>();

    static {
        typeMapInt.put(TYPE_DESCRIPTION, 0);
        typeMapInt.put(TYPE_DOCUMENT, 1);
        typeMapInt.put(TYPE_VIDEO, 2);
        typeMapInt.put(TYPE_LINK, 3);
        typeMapInt.put(TYPE_MAP, 4);
    }

    /**
     * Location of a generic item ({"latitude", "longitude"} in the item's map JSON).
     */
    public static class Map implements Serializable {

        public Double latitude;
        public Double longitude;

        public boolean hasLocation() {
            return latitude != null && longitude != null;
        }
    }
}
