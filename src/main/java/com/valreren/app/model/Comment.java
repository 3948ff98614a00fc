package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.UrlTools;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;

/**
 * A comment with its author and at most one parent level.
 */
public class Comment {
    public String id;
    public String body;
    public String image;
    public Attendee author;
    public Date createdAt;
    public Comment parent;

    protected Photo imageObject = new Photo();

    /**
     * Parses a comment with the value extracted from a {@link LinkedTreeMap} object, including its parent.
     *
     * @param comment The object to parse.
     * @param parent  Not used.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> comment, String parent) {
        // Parses nested parents by delegating with shouldParseNesting set to true.
        parseFromLinkedTreeMap(comment, parent, true);
    }

    /**
     * Parses a comment with the value extracted from a {@link LinkedTreeMap} object.
     *
     * @param comment            The object to parse.
     * @param parent             Not used.
     * @param shouldParseNesting Defines if this method should parse nested elements.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> comment, String parent, boolean shouldParseNesting) {
        id = (String) BaseParser.getValue(comment, "id");
        body = (String) BaseParser.getValue(comment, "body");
        createdAt = BaseParser.getDateValue(comment, "created_at");
        image = BaseParser.getValueJson(comment, "image");
        // A new author is always created, even when the author key is absent.
        author = new Attendee();
        author.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) BaseParser.getValue(comment, "author"));
        if (shouldParseNesting && BaseParser.getValue(comment, "parent") != null) {
            this.parent = new Comment();
            // The parent is parsed with nesting off, so a chain stops after one level and
            // recursion cannot run away.
            this.parent.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) BaseParser.getValue(comment, "parent"), null, false);
        }
    }

    public Photo getImageObject() {
        imageObject.populate(image);
        return imageObject;
    }

    /**
     * True only when the image has a non-null, non-empty list variant.
     */
    public boolean hasImage() {
        if (getImageObject().list != null && !getImageObject().list.equals("")) {
            return true;
        }
        return false;
    }

    public boolean hasYoutubeLink() {
        return UrlTools.firstYoutubeLink(body) != null;
    }

    public String getYoutubeLink() {
        return UrlTools.firstYoutubeLink(body);
    }

    public String getYoutubeLinkId() {
        return UrlTools.extractVideoIdFromUrl(getYoutubeLink());
    }

    /**
     * True when the whole body is a YouTube URL, as opposed to merely containing one.
     */
    public boolean hasOnlyLink() {
        return (body != null && UrlTools.isYouTubeUrl(body));
    }

    public boolean hasResponse() {
        return parent != null;
    }
}
