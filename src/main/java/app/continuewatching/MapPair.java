/*
 * Immutable holder that lets one call return two maps of the same shape, from string keys to
 * WatchProgress, named lookup and index.
 */
package app.continuewatching;

import eu.welvofen.clodflix.model.WatchProgress;

import java.util.Map;

public final class MapPair {
    public final Map<String, WatchProgress> lookup;
    public final Map<String, WatchProgress> index;

    public MapPair(Map<String, WatchProgress> lookup, Map<String, WatchProgress> index) {
        this.lookup = lookup;
        this.index = index;
    }
}
