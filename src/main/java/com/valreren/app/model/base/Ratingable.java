package com.valreren.app.model.base;

/**
 * Marks an object the user can rate (see Rating and CreateRatingTask).
 */
public interface Ratingable {
}
