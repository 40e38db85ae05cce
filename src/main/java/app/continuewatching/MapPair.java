package app.continuewatching;

import java.util.Map;

/**
 * Holds the two maps by reference. Neither is copied, so later changes to either are visible here.
 */
public final class MapPair {
    public final Map lookup;
    public final Map index;

    public MapPair(Map lookup, Map index) {
        this.lookup = lookup;
        this.index = index;
    }
}
