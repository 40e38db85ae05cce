package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YearRangeFormatter {

    public static final M1.a_2 yearRangePattern = new M1.a_2("^\\s*(\\d{4})\\s*-\\s*(\\d{4})\\s*$");

    public static String formatYearRange(String s) {
        String trim;
        String str = "";
        // Null input is treated as the empty string. That never matches the pattern, so the empty
        // string is returned.
        if (s == null || (s = f2.d_2.s0(s).toString()) == null) {
            s = str;
        }
        final M1.a_2 yearRangePattern = YearRangeFormatter.yearRangePattern;
        Matcher matcher = ((Pattern) yearRangePattern.f).matcher(s);
        B.c_2 channelRepository = null;
        // Only a whole-string match of two four-digit years around a hyphen is reformatted. For
        // example, "1999 - 2003" becomes "1999–2003" with an en dash. Any other input is returned
        // unchanged.
        if (matcher.matches()) {
            channelRepository = new B.c_2(matcher, s);
        }
        if (channelRepository == null) {
            return s;
        }
        f2.c_2 groups = (f2.c_2) channelRepository.g_2;
        if (groups == null) {
            groups = new f2.c_2(channelRepository);
            channelRepository.g_2 = groups;
        }
        trim = (String) groups.get(1);
        if ((groups = (f2.c_2) channelRepository.g_2) == null) {
            groups = new f2.c_2(channelRepository);
            channelRepository.g_2 = groups;
        }
        s = (String) groups.get(2);
        str = "\u2013";
        // When Y1.h_2.a holds for the two captured years, only the first year is returned, with no
        // dash.
        if (Intrinsics.areEqual(trim, s)) {
            return trim;
        }
        return trim + str + s;
    }
}
