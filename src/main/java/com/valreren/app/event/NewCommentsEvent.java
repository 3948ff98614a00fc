package com.valreren.app.event;

/**
 * New comments were found on the comments wall.
 */
public class NewCommentsEvent {

    private final int nbComments;

    public NewCommentsEvent(int nbComments) {
        this.nbComments = nbComments;
    }

    public int getNbComments() {
        return nbComments;
    }
}
