/*
 * Sidebar destinations; Sidebar builds one row per constant, in this order.
 */
package app.navigation;

public enum NavSection {
    SEARCH,
    HOME,
    MOVIES,
    SERIES,
    CATEGORIES,
    MYLIST,
    CONTINUE,
    SETTINGS;

    NavSection() {
    }
}
