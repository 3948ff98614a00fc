package com.valreren.app.model.base;

/**
 * A model identified by the server id.
 */
public interface IdInterface {

    String getId();
}
