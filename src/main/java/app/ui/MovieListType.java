package app.ui;

import eu.welvofen.clodflix.model.Movie;

import java.util.List;

// Type marker for a list of movies.
public final class MovieListType extends F1.a_2<List<? extends Movie>> {
}
