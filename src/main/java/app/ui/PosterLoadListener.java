package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class PosterLoadListener implements o1.i_2 {
    public final int kind;

    public final f.k_2 scope;

    public final ClickListener owner;

    public PosterLoadListener(f.k_2 scope, ClickListener clickListener, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.owner = clickListener;
    }

    /**
     * Only BitmapDrawable results are used; any other drawable, or a missing bitmap, is ignored
     * with no callback.
     */
    @Override
    public final void A(o1.r_2 result) {
        switch (kind) {
            case 0:
                Object obj = result.a;
                Bitmap bitmap = null;
                BitmapDrawable drawable = obj instanceof BitmapDrawable ? (BitmapDrawable) obj : null;
                if (drawable != null) {
                    bitmap = drawable.getBitmap();
                }
                if (bitmap != null) {
                    // The dominant color is computed on the calling thread; only the delivery to
                    // the owner is posted to the UI thread.
                    this.scope.runOnUiThread(new SelectionRunnable(this.owner, DominantColorKt.dominantColor(bitmap), 0));
                    return;
                }
                return;
            default:
                Object obj2 = result.a;
                Bitmap bitmap2 = null;
                BitmapDrawable drawable2 = obj2 instanceof BitmapDrawable ? (BitmapDrawable) obj2 : null;
                if (drawable2 != null) {
                    bitmap2 = drawable2.getBitmap();
                }
                if (bitmap2 != null) {
                    this.scope.runOnUiThread(new SelectionRunnable(this.owner, DominantColorKt.dominantColor(bitmap2), 1));
                    return;
                }
                return;
        }
    }
}
