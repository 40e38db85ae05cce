package app.continuewatching;

import F1.a_2;

import eu.welvofen.clodflix.model.Genre;

import java.util.List;

/**
 * Its b field is the target type GenreCache passes when decoding the cached genre JSON.
 */
public final class GenreListToken extends a_2<List<? extends Genre>> {
}
