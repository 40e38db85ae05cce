package app.ui;

import android.os.Build;
import android.text.Html;
import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.regex.Pattern;

/**
 * Turns escaped or HTML-bearing text into plain text on one line, and keeps up to 200 results in
 * an LRU cache keyed by the raw input.
 */
public abstract class HtmlTextCleaner {
    public static final LruCache<String, String> textCache = new LruCache<>(200);

    public static String stripHtml(String text) {
        // Null and empty input return "" without touching the cache.
        if (text == null || text.length() == 0) {
            return "";
        }
        LruCache<String, String> lruCache = textCache;
        String cached = lruCache.get(text);
        if (cached != null) {
            return cached;
        }
        // Undo escaped quotes, common entities and escaped control characters before parsing as HTML.
        String unescaped = text.replace("\\'", "'").replace("\\\"", "\"").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ")
                .replace("\\n", "\n").replace("\\r", "").replace("\\t", " ");
        // The entities were replaced first, so "&lt;b&gt;" becomes a real tag here and is dropped,
        // and "&amp;lt;" ends up as "<".
        String plain = (Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(unescaped, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(unescaped).toString());
        Pattern whitespace = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
        Intrinsics.checkNotNullParameter(plain, "input");
        // Example: "  Foo \n  Bar " becomes "Foo Bar" after the trim below.
        String collapsed = whitespace.matcher(plain).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        String result = StringsKt.trim(collapsed).toString();
        // put evicts the least recently used entry once 200 are stored.
        lruCache.put(text, result);
        return result;
    }
}
