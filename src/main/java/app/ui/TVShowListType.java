package app.ui;

import com.google.gson.reflect.TypeToken;

import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

// Type marker for a list of TV shows.
public final class TVShowListType extends TypeToken<List<? extends TVShow>> {
}
