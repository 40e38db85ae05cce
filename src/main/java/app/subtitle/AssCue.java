package app.subtitle;

import android.text.TextUtils;

public final class AssCue {
    public int startIndex;
    public int endIndex;
    public int styleIndex;
    public int textIndex;
    public int fieldCount;

    /**
     * Reads an ASS "Format:" line into column positions. Returns null unless start, end and text
     * columns are all named.
     */
    public static AssCue parse(String line) {
        U.a_2.e(line.startsWith("Format:"));
        // 7 is the length of "Format:", so only the comma-separated column names remain.
        String[] split = TextUtils.split(line.substring(7), ",");
        int start = -1;
        int end = -1;
        int style = -1;
        int text = -1;
        for (int index = 0; index < split.length; index++) {
            // Unrecognised column names are skipped but still counted in fieldCount.
            String key = t1.a_2.t(split[index].trim());
            key.getClass();
            switch (key) {
                case "text":
                    text = index;
                    break;
                case "style":
                    style = index;
                    break;
                case "start":
                    start = index;
                    break;
                case "end":
                    end = index;
                    break;
            }
        }
        // Style is optional and stays -1 when absent.
        if (start == -1 || end == -1 || text == -1) {
            return null;
        }
        AssCue assCue = new AssCue();
        assCue.startIndex = start;
        assCue.endIndex = end;
        assCue.styleIndex = style;
        assCue.textIndex = text;
        assCue.fieldCount = split.length;
        return assCue;
    }

    // Each 3-bit group of startIndex holds the allowed outcomes (greater, equal, less) of one comparison
    public boolean matchesComparison() {
        int i = this.startIndex;
        // Bits 0–2 test text against end, bits 4–6 text against style, bits 8–10 fieldCount
        // against end, and bits 12–14 fieldCount against style. Within a group, 1 means greater, 2
        // equal, 4 less. An all-zero group imposes nothing. Example: 260 (0x104) requires
        // textIndex < endIndex and fieldCount > endIndex.
        if (((i & 7) != 0 && (i & (this.textIndex > this.endIndex ? 1 : this.textIndex == this.endIndex ? 2 : 4)) == 0) || ((i & 112) != 0 && (i & ((this.textIndex > this.styleIndex ? 1 : this.textIndex == this.styleIndex ? 2 : 4) << 4)) == 0)) {
            return false;
        }
        if ((i & 1792) != 0 && (i & ((this.fieldCount > this.endIndex ? 1 : this.fieldCount == this.endIndex ? 2 : 4) << 8)) == 0) {
            return false;
        }
        if ((i & 28672) == 0) {
            return true;
        }
        return (i & ((this.fieldCount > this.styleIndex ? 1 : this.fieldCount == this.styleIndex ? 2 : 4) << 12)) != 0;
    }
}
