package com.netflix.mediaclient.ui.details;

/** Host stand-in (see README): the movie details fragment; its grid of similar titles has numColumns. */
public class MovieDetailsFrag {
    private final int numColumns;

    MovieDetailsFrag(int numColumns) {
        this.numColumns = numColumns;
    }
}
