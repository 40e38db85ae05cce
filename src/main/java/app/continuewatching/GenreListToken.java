package app.continuewatching;

import com.google.gson.reflect.TypeToken;


import eu.welvofen.clodflix.model.Genre;

import java.util.List;

/**
 * Its type is the target type GenreCache passes when decoding the cached genre JSON.
 */
public final class GenreListToken extends TypeToken<List<? extends Genre>> {
}
