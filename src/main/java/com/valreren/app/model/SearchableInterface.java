package com.valreren.app.model;

/**
 * A model with a normalised _search column used by list searches.
 */
public interface SearchableInterface {

    /**
     * Fills the _search column from the searchable fields.
     */
    void setSearchField();
}
