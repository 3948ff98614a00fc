package com.valreren.app.model.base;

/**
 * Marks an object the user can rate (see Rating and CreateRatingTask).
 */
public interface Ratingable {

    /**
     * The id of the rated object, as Rating.object_id.
     */
    String getRatingObjectId();

    /**
     * The kind of the rated object, as Rating.object_type: "agenda" or "speaker".
     */
    String getRatingObjectType();
}
