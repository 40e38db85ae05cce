/*
 * Orders catalog items for sorting, with kind choosing the key and the direction. Kinds 0 and 4
 * sort by year ascending, 2 and 6 by year descending, 1 and 5 by cleaned title ascending, and 3
 * and 7 by cleaned title descending. These accept Movie and TVShow mixed, and any other object
 * gets year 0 or title "". Kind 8 works only on Movies and kind 9 only on TVShows, both by raw
 * year text descending, and every other kind orders TopEntry items by rank ascending.
 */
package app.ui;

import kotlin.comparisons.ComparisonsKt;
import android.util.LruCache;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;
import eu.welvofen.clodflix.model.TopEntry;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int kind = this.kind;
        // Kinds are paired, 0 with 4, 1 with 5, 2 with 6 and 3 with 7, and each pair shares
        // exactly the same ordering.
        switch (kind) {
            case 0:
            case 4: {
                // Ascending by year; a show uses the first year of its "start-end" range.
                int firstYear;
                // Unparsable or missing years count as 0, so in ascending order an item with year
                // "N/A" or no year comes before every dated item.
                if (first instanceof Movie) {
                    String year = ((Movie) first).getYear();
                    Integer parsed;
                    firstYear = (year == null || (parsed = StringsKt.toIntOrNull(year)) == null) ? 0 : parsed;
                } else {
                    String years;
                    String startYear;
                    Integer parsed;
                    // A show's years text is split on "-" and only the first part is parsed.
                    // "2011-2019" gives 2011, but "2011 - 2019" gives "2011 " with a trailing
                    // space, which fails toIntOrNull and becomes 0.
                    firstYear = (!(first instanceof TVShow) || (years = ((TVShow) first).getYears()) == null
                            || (startYear = CollectionsKt.firstOrNull(StringsKt.split(years, new String[]{"-"}, false, 0))) == null
                            || (parsed = StringsKt.toIntOrNull(startYear)) == null) ? 0 : parsed;
                }
                int secondYear = 0;
                if (second instanceof Movie) {
                    String year = ((Movie) second).getYear();
                    if (year != null) {
                        Integer parsed = StringsKt.toIntOrNull(year);
                        if (parsed != null) {
                            secondYear = parsed;
                        }
                    }
                } else if (second instanceof TVShow) {
                    String years = ((TVShow) second).getYears();
                    if (years != null) {
                        String startYear = CollectionsKt.firstOrNull(StringsKt.split(years, new String[]{"-"}, false, 0));
                        if (startYear != null) {
                            Integer parsed = StringsKt.toIntOrNull(startYear);
                            if (parsed != null) {
                                secondYear = parsed;
                            }
                        }
                    }
                }
                // For example, a Movie of "2010" against a TVShow of "2008-2012" compares 2010
                // with 2008 and returns a positive value, so the show sorts first.
                return ComparisonsKt.compareValues(firstYear, secondYear);
            }
            case 1:
            case 5: {
                // Ascending by cleaned title.
                String firstTitle;
                // Titles go through stripHtml, whose LruCache keeps the many repeated comparisons
                // of the same title during a sort from reparsing its HTML.
                if (first instanceof Movie) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    firstTitle = HtmlTextCleaner.stripHtml(((Movie) first).getTitle());
                } else if (first instanceof TVShow) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    firstTitle = HtmlTextCleaner.stripHtml(((TVShow) first).getTitle());
                } else {
                    firstTitle = "";
                }
                String secondTitle = "";
                if (second instanceof Movie) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    secondTitle = HtmlTextCleaner.stripHtml(((Movie) second).getTitle());
                } else if (second instanceof TVShow) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    secondTitle = HtmlTextCleaner.stripHtml(((TVShow) second).getTitle());
                }
                // Strings compare by UTF-16 code unit, so the order is case-sensitive: "Zebra"
                // sorts before "apple" because uppercase letters have lower codes.
                return ComparisonsKt.compareValues(firstTitle, secondTitle);
            }
            case 2:
            case 6: {
                // Descending by year.
                int secondYear;
                if (second instanceof Movie) {
                    String year = ((Movie) second).getYear();
                    Integer parsed;
                    secondYear = (year == null || (parsed = StringsKt.toIntOrNull(year)) == null) ? 0 : parsed;
                } else {
                    String years;
                    String startYear;
                    Integer parsed;
                    secondYear = (!(second instanceof TVShow) || (years = ((TVShow) second).getYears()) == null
                            || (startYear = CollectionsKt.firstOrNull(StringsKt.split(years, new String[]{"-"}, false, 0))) == null
                            || (parsed = StringsKt.toIntOrNull(startYear)) == null) ? 0 : parsed;
                }
                int firstYear = 0;
                if (first instanceof Movie) {
                    String year = ((Movie) first).getYear();
                    if (year != null) {
                        Integer parsed = StringsKt.toIntOrNull(year);
                        if (parsed != null) {
                            firstYear = parsed;
                        }
                    }
                } else if (first instanceof TVShow) {
                    String years = ((TVShow) first).getYears();
                    if (years != null) {
                        String startYear = CollectionsKt.firstOrNull(StringsKt.split(years, new String[]{"-"}, false, 0));
                        if (startYear != null) {
                            Integer parsed = StringsKt.toIntOrNull(startYear);
                            if (parsed != null) {
                                firstYear = parsed;
                            }
                        }
                    }
                }
                // Swapping the arguments reverses the year order, so here the items with missing
                // years, counted as 0, go last.
                return ComparisonsKt.compareValues(secondYear, firstYear);
            }
            case 3:
            case 7: {
                // Descending by cleaned title.
                String secondTitle;
                if (second instanceof Movie) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    secondTitle = HtmlTextCleaner.stripHtml(((Movie) second).getTitle());
                } else if (second instanceof TVShow) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    secondTitle = HtmlTextCleaner.stripHtml(((TVShow) second).getTitle());
                } else {
                    secondTitle = "";
                }
                String firstTitle = "";
                if (first instanceof Movie) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    firstTitle = HtmlTextCleaner.stripHtml(((Movie) first).getTitle());
                } else if (first instanceof TVShow) {
                    LruCache lruCache = HtmlTextCleaner.textCache;
                    firstTitle = HtmlTextCleaner.stripHtml(((TVShow) first).getTitle());
                }
                // The same swap applies to titles, so items that are neither Movie nor TVShow,
                // with title "", go last in this order.
                return ComparisonsKt.compareValues(secondTitle, firstTitle);
            }
            case 8: {
                // Casts without checking, so any element that is not a Movie throws
                // ClassCastException; kind 9 does the same for TVShow.
                String secondYear = ((Movie) second).getYear();
                if (secondYear == null) {
                    secondYear = "";
                }
                String firstYear = ((Movie) first).getYear();
                // Year text is compared as text, not as a number, with null treated as "".
                // Descending order therefore puts "999" before "1999" because '9' is greater than
                // '1', and it puts missing years last.
                return ComparisonsKt.compareValues(secondYear, firstYear != null ? firstYear : "");
            }
            case 9: {
                String secondYears = ((TVShow) second).getYears();
                if (secondYears == null) {
                    secondYears = "";
                }
                String firstYears = ((TVShow) first).getYears();
                // For shows the whole years text is compared, so "2011-2019" comes before "2011",
                // since it is longer with the same start.
                return ComparisonsKt.compareValues(secondYears, firstYears != null ? firstYears : "");
            }
            default:
                // Ranks are compared ascending, so rank 1 comes before rank 2; the casts throw
                // ClassCastException for any element that is not a TopEntry.
                return ComparisonsKt.compareValues(((TopEntry) first).getRank(), ((TopEntry) second).getRank());
        }
    }
}
