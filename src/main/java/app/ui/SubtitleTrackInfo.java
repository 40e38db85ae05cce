/*
 * Value holder for one subtitle track: its group and track index, an optional language, a label,
 * and whether it is selected. Two instances are equal only when all five fields match.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleTrackInfo {
    public final int groupIndex;

    public final int trackIndex;

    public final String language;

    public final String label;

    public final boolean isSelected;

    public SubtitleTrackInfo(int groupIndex, int trackIndex, String language, String label, boolean isSelected) {
        // The label must be non-null, while the language may be null.
        Intrinsics.checkNotNullParameter(label, "label");
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.language = language;
        this.label = label;
        this.isSelected = isSelected;
    }

    /**
     * Compares the indexes first, then language and label with null-aware equality, then
     * selection. A selected and an unselected copy of the same track are therefore unequal.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SubtitleTrackInfo)) {
            return false;
        }
        SubtitleTrackInfo subtitleTrackInfo = (SubtitleTrackInfo) other;
        if (this.groupIndex != subtitleTrackInfo.groupIndex) {
            return false;
        }
        if (this.trackIndex != subtitleTrackInfo.trackIndex) {
            return false;
        }
        if (!Intrinsics.areEqual(this.language, subtitleTrackInfo.language)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, subtitleTrackInfo.label)) {
            return false;
        }
        return this.isSelected == subtitleTrackInfo.isSelected;
    }

    public final int hashCode() {
        // Combines the fields with the multiplier 31; a null language adds 0 and the boolean adds
        // 1231 or 1237 as Boolean.hashCode does. Example: group 0, track 1, null language, label
        // hash h, selected gives (961 + h) * 31 + 1231.
        return (((this.groupIndex * 31 + this.trackIndex) * 31 + (this.language == null ? 0 : this.language.hashCode())) * 31 + this.label.hashCode()) * 31 + (this.isSelected ? 1231 : 1237);
    }

    public final String toString() {
        return "SubtitleTrackInfo(groupIndex=" + this.groupIndex + ", trackIndex=" + this.trackIndex + ", language=" + this.language + ", label=" + this.label + ", isSelected=" + this.isSelected + ")";
    }
}
