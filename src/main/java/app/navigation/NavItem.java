/*
 * Immutable value pairing a sidebar section with its display label and drawable resource id.
 */
package app.navigation;

public final class NavItem {

    public final NavSection section;
    public final String label;
    public final int iconResId;

    public NavItem(NavSection section, String label, int iconResId) {
        this.section = section;
        this.label = label;
        this.iconResId = iconResId;
    }
}
