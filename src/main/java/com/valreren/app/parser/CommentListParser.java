/*
 * Reads one page of comments from a successful answer into Comment objects and takes the page
 * count from its metadata. parser() must run first; before that, or on a non-200 status, the list
 * is empty and pageCount is 0.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Comment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments. The content is {"comments":[...],"metadata":{"page_count":n}}.
 */
public class CommentListParser extends BaseParser {

    protected AppEvent appEvent;
    protected List<Comment> comments = new ArrayList<>();
    protected Metadata metadata = new Metadata();

    public CommentListParser(String json, AppEvent appEvent) {
        super(json);
        this.appEvent = appEvent;
    }

    @Override
    protected void parseContent(Object objContent) {
        ArrayList<LinkedTreeMap<String, Object>> listComments = (ArrayList<LinkedTreeMap<String, Object>>) getValue(objContent, "comments");
        if (listComments != null) {
            for (LinkedTreeMap<String, Object> jsonComment : listComments) {
                Comment comment = new Comment();
                comment.parseFromLinkedTreeMap(jsonComment, null);
                comments.add(comment);
            }
        }
        // An absent metadata object gives null through getValue, so getIntValue also gives null
        // and pageCount keeps 0; a page_count decoded as 3.0 becomes 3.
        Integer pageCount = getIntValue(getValue(objContent, "metadata"), "page_count");
        if (pageCount != null) {
            metadata.pageCount = pageCount;
        }
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Starts with pageCount 0, which is what a caller sees when the answer carries no page count.
     */
    public static class Metadata {

        public int pageCount;
    }
}
