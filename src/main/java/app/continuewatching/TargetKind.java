/*
 * Kinds of playback target carried by PlaybackTarget, which compares them by identity.
 */
package app.continuewatching;

public enum TargetKind {
    START,
    RESUME,
    NEXT,
    REWATCH
}
