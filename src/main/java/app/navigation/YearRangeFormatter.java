/*
 * Normalizes a year-range string. Input is trimmed, and null becomes empty. Anything not shaped as
 * two four-digit years around a hyphen is returned trimmed; a match is rejoined with an en dash,
 * so " 2019 - 2021 " gives "2019–2021".
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class YearRangeFormatter {

    public static final Regex yearRangePattern = new Regex("^\\s*(\\d{4})\\s*-\\s*(\\d{4})\\s*$");

    public static String formatYearRange(String s) {
        String trim;
        String str = "";
        if (s == null || (s = StringsKt.trim(s).toString()) == null) {
            s = str;
        }
        MatchResult match = yearRangePattern.matchEntire(s);
        if (match == null) {
            return s;
        }
        trim = match.getGroupValues().get(1);
        s = match.getGroupValues().get(2);
        str = "\u2013";
        // When the two captured years are equal, only the first year is returned, with no
        // dash.
        if (Intrinsics.areEqual(trim, s)) {
            return trim;
        }
        return trim + str + s;
    }
}
