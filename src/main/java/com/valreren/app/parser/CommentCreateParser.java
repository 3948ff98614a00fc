/*
 * Turns the content of a successful comment-creation answer into a Comment; getComment returns
 * null until parser() has run with status 200.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Comment;
import com.google.gson.internal.LinkedTreeMap;

/**
 * Answer of a comment creation: the content is the created comment.
 */
public class CommentCreateParser extends BaseParser {

    protected AppEvent appEvent;
    protected Comment comment;

    public CommentCreateParser(String json, AppEvent appEvent) {
        super(json);
        this.appEvent = appEvent;
    }

    @Override
    protected void parseContent(Object objContent) {
        comment = new Comment();
        // The content must decode to a JSON object, since it is cast to LinkedTreeMap here.
        comment.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) objContent, null);
    }

    public Comment getComment() {
        return comment;
    }
}
