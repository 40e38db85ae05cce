package app.ui;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class DominantColorKt {
    public static final int dominantColor(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Strip height is min(longer side / 15, height / 4), and at least 1. For example, 1280x720
        // gives min(85, 180) = 85, so two 85-row strips make a 1280x170 bitmap.
        int region = Math.min(Math.max(bitmapWidth, bitmapHeight) / 15, bitmapHeight / 4);
        int region2 = Math.max(1, region);
        // A zero-sized bitmap returns the fixed fallback before anything is allocated.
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
        U0.d_2 paletteBuilder = new U0.d_2(edges);
        paletteBuilder.a = 16;
        U0.f_2 palette = paletteBuilder.b();
        // The palette has already been built, and nothing after this point reads the strip bitmap.
        edges.recycle();
        Integer num = null;
        // Four swatch targets are tried in order, then the dominant swatch, then the same fallback
        // value used for an empty bitmap.
        U0.e_2 swatch = palette.a(U0.g.e);
        if (swatch != null) {
            return swatch.d;
        }
        U0.e_2 swatch2 = palette.a(U0.g.d);
        if (swatch2 != null) {
            return swatch2.d;
        }
        U0.e_2 swatch3 = palette.a(U0.g.f);
        Integer color3 = swatch3 != null ? Integer.valueOf(swatch3.d) : null;
        if (color3 != null) {
            return color3.intValue();
        }
        U0.e_2 swatch4 = palette.a(U0.g.h);
        Integer color4 = swatch4 != null ? Integer.valueOf(swatch4.d) : null;
        if (color4 != null) {
            return color4.intValue();
        }
        U0.e_2 dominantSwatch = palette.d;
        if (dominantSwatch != null) {
            num = Integer.valueOf(dominantSwatch.d);
        }
        return num != null ? num.intValue() : -16119286;
    }
}
