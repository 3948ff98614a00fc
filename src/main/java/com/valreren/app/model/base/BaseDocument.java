package com.valreren.app.model.base;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the models that carry their tags as a JSON array of {"id", "name"} objects.
 */
public abstract class BaseDocument {

    /**
     * Tag names; filled from getTags() on the first getTagsObject call unless a subclass has
     * already set it.
     */
    protected ArrayList<String> tagsArrayList;

    /**
     * Raw JSON of the tags of the model.
     */
    protected abstract String getTags();

    public ArrayList<String> getTagsObject() {
        if (tagsArrayList == null) {
            tagsArrayList = new ArrayList<>();
            List<?> tags = null;
            try {
                tags = new Gson().fromJson(getTags(), List.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (tags != null) {
                for (Object tag : tags) {
                    if (tag instanceof Map) {
                        Object name = ((Map<?, ?>) tag).get("name");
                        if (name != null) {
                            tagsArrayList.add(name.toString());
                        }
                    } else if (tag != null) {
                        tagsArrayList.add(tag.toString());
                    }
                }
            }
        }
        return tagsArrayList;
    }
}
