package app.ui;

import com.google.gson.reflect.TypeToken;

import eu.welvofen.clodflix.model.Movie;

import java.util.List;

// Type marker for a list of movies.
public final class MovieListType extends TypeToken<List<? extends Movie>> {
}
