package app.ui;

import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

// Type marker for a list of TV shows.
public final class TVShowListType extends F1.a_2<List<? extends TVShow>> {
}
