/*
 * Picks one representative color for a bitmap by sampling only its top and bottom strips with the
 * Palette library, preferring dark or vibrant swatches. It returns a fixed fallback color for an
 * empty bitmap or when Palette finds no usable swatch.
 */
package app.ui;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import kotlin.jvm.internal.Intrinsics;

public final class DominantColorKt {
    public static final int dominantColor(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Strip height is a fifteenth of the longer side, capped at a quarter of the height and
        // forced to at least 1. Example: 300x450 gives min(450/15=30, 450/4=112)=30, so the top 30
        // and bottom 30 rows are copied.
        int region = Math.min(Math.max(bitmapWidth, bitmapHeight) / 15, bitmapHeight / 4);
        int region2 = Math.max(1, region);
        // Zero width or height returns the fallback before any bitmap is allocated or read.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return -16119286;
        }
        // Only the top and bottom strips of the image are sampled
        Bitmap edges = Bitmap.createBitmap(bitmapWidth, region2 * 2, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(edges, "createBitmap(...)");
        int size = bitmapWidth * region2;
        int[] topPixels = new int[size];
        bitmap.getPixels(topPixels, 0, bitmapWidth, 0, 0, bitmapWidth, region2);
        edges.setPixels(topPixels, 0, bitmapWidth, 0, 0, bitmapWidth, region2);
        int[] bottomPixels = new int[size];
        bitmap.getPixels(bottomPixels, 0, bitmapWidth, 0, bitmapHeight - region2, bitmapWidth, region2);
        edges.setPixels(bottomPixels, 0, bitmapWidth, 0, region2, bitmapWidth, region2);
        // Palette is built on the two-strip copy, which is recycled at once because only this
        // method holds it.
        Palette palette = new Palette.Builder(edges).maximumColorCount(16).generate();
        edges.recycle();
        Integer num = null;
        // Swatches are tried in order: dark vibrant, vibrant, dark muted, muted, then the dominant
        // swatch, and finally the fallback color.
        Palette.Swatch swatch = palette.getSwatchForTarget(Target.DARK_VIBRANT);
        if (swatch != null) {
            return swatch.getRgb();
        }
        Palette.Swatch swatch2 = palette.getSwatchForTarget(Target.VIBRANT);
        if (swatch2 != null) {
            return swatch2.getRgb();
        }
        Palette.Swatch swatch3 = palette.getSwatchForTarget(Target.DARK_MUTED);
        Integer color3 = swatch3 != null ? Integer.valueOf(swatch3.getRgb()) : null;
        if (color3 != null) {
            return color3.intValue();
        }
        Palette.Swatch swatch4 = palette.getSwatchForTarget(Target.MUTED);
        Integer color4 = swatch4 != null ? Integer.valueOf(swatch4.getRgb()) : null;
        if (color4 != null) {
            return color4.intValue();
        }
        Palette.Swatch dominantSwatch = palette.getDominantSwatch();
        if (dominantSwatch != null) {
            num = Integer.valueOf(dominantSwatch.getRgb());
        }
        return num != null ? num.intValue() : -16119286;
    }
}
