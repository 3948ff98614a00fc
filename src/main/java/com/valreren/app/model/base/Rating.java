package com.valreren.app.model.base;

import java.io.Serializable;

/**
 * A rating the user gave to an object (agenda item, speaker, ...).
 */
public class Rating implements Serializable {

    public String object_id;
    public String object_type;
    public float value;
}
