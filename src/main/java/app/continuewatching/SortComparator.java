/*
 * One Comparator class that picks one of several orderings through kind. Kinds 0 to 2 order by
 * lastUpdated strings, newest first, by passing right before left. A null timestamp becomes "", so
 * undated entries go last. Kind 0 compares Pairs whose second value is a WatchProgress. Kind 1
 * compares map entries holding lists of such Pairs, using each list's latest timestamp. Kind 2
 * compares ContinueWatchingItems. Kinds 3 and 4 both sort Seasons by ascending season_number, and
 * every other kind sorts Episodes by ascending episode_number. Timestamps are compared as plain
 * strings, so the order is only chronological when they share one sortable format.
 */
package app.continuewatching;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import eu.welvofen.clodflix.model.ContinueWatchingItem;
import eu.welvofen.clodflix.model.Episode;
import eu.welvofen.clodflix.model.Season;
import eu.welvofen.clodflix.model.WatchProgress;



import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class SortComparator implements Comparator {
    /**
     * Fixed at construction; a wrong kind for the elements being sorted fails with
     * ClassCastException at the casts below.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        String latestRight;
        String latestLeft;
        int kind = this.kind;
        switch (kind) {
            case 0:
                // Example: right "b" and left "a" give compareValues("b", "a") > 0, so left sorts
                // after right and the newer "b" comes first.
                String rightUpdated = ((WatchProgress) ((Pair) right).getSecond()).getLastUpdated();
                if (rightUpdated == null) {
                    rightUpdated = "";
                }
                String leftUpdated = ((WatchProgress) ((Pair) left).getSecond()).getLastUpdated();
                return ComparisonsKt.compareValues(rightUpdated, leftUpdated != null ? leftUpdated : "");
            case 1:
                // Compares groups by their most recent update, newest first
                Iterator rightIterator = ((List) ((Map.Entry) right).getValue()).iterator();
                // A group with an empty list throws NoSuchElementException, so every grouped list
                // must hold at least one Pair.
                if (!rightIterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                String rightMax = ((WatchProgress) ((Pair) rightIterator.next()).getSecond()).getLastUpdated();
                if (rightMax == null) {
                    rightMax = "";
                }
                while (rightIterator.hasNext()) {
                    String rightCandidate = ((WatchProgress) ((Pair) rightIterator.next()).getSecond()).getLastUpdated();
                    if (rightCandidate == null) {
                        rightCandidate = "";
                    }
                    // Keeps the larger string by String.compareTo, which is lexicographic: "9"
                    // beats "10".
                    if (rightMax.compareTo(rightCandidate) < 0) {
                        rightMax = rightCandidate;
                    }
                }
                latestRight = rightMax;
                Iterator leftIterator = ((List) ((Map.Entry) left).getValue()).iterator();
                if (!leftIterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                String leftMax = ((WatchProgress) ((Pair) leftIterator.next()).getSecond()).getLastUpdated();
                if (leftMax == null) {
                    leftMax = "";
                }
                while (leftIterator.hasNext()) {
                    String leftCandidate = ((WatchProgress) ((Pair) leftIterator.next()).getSecond()).getLastUpdated();
                    if (leftCandidate == null) {
                        leftCandidate = "";
                    }
                    if (leftMax.compareTo(leftCandidate) < 0) {
                        leftMax = leftCandidate;
                    }
                }
                latestLeft = leftMax;
                // Right comes before left here as well, so the group with the newer latest
                // timestamp comes first.
                return ComparisonsKt.compareValues(latestRight, latestLeft);
            case 2:
                String rightItemUpdated = ((ContinueWatchingItem) right).getLastUpdated();
                if (rightItemUpdated == null) {
                    rightItemUpdated = "";
                }
                String leftItemUpdated = ((ContinueWatchingItem) left).getLastUpdated();
                return ComparisonsKt.compareValues(rightItemUpdated, leftItemUpdated != null ? leftItemUpdated : "");
            case 3:
                // Ascending order; Kotlin's compareValues puts a null season number before any
                // number.
                return ComparisonsKt.compareValues(((Season) left).getSeason_number(), ((Season) right).getSeason_number());
            case 4:
                return ComparisonsKt.compareValues(((Season) left).getSeason_number(), ((Season) right).getSeason_number());
            default:
                // Covers kind 5 and any other value not matched above, and always casts to
                // Episode.
                return ComparisonsKt.compareValues(((Episode) left).getEpisode_number(), ((Episode) right).getEpisode_number());
        }
    }
}
