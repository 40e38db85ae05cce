package app.view;

import E.B_2;

/**
 * Declares no members of its own. All behavior comes from B_2.
 */
public final class ViewWrapper extends B_2 {
}
