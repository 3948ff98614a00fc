package com.valreren.app.model.base;

/**
 * A model that belongs to a category of its section.
 */
public interface Categorizable {

    /**
     * Id of the category, or null when the item has none.
     */
    String getCategory();

    /**
     * Colour of the item, or null to use the category colour.
     */
    String getColor();
}
