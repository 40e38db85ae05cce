/*
 * Coil listener that, when an image request succeeds, computes the dominant edge color of the
 * loaded bitmap. It posts that color to the UI thread, where a SelectionRunnable passes it to the
 * owner. A result that is not a BitmapDrawable produces no callback. Both kind branches do the
 * same work and differ only in the kind handed on.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.app.AppCompatActivity;

import coil.request.ImageRequest;
import coil.request.SuccessResult;

public final class PosterLoadListener implements ImageRequest.Listener {
    public final int kind;

    public final AppCompatActivity scope;

    public final MainActivityDispatcher owner;

    public PosterLoadListener(AppCompatActivity scope, MainActivityDispatcher clickListener, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.owner = clickListener;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        switch (kind) {
            case 0:
                Object obj = result.getDrawable();
                Bitmap bitmap = null;
                // Drawables of other classes leave the bitmap null, so the request ends without
                // notifying the owner.
                BitmapDrawable drawable = obj instanceof BitmapDrawable ? (BitmapDrawable) obj : null;
                if (drawable != null) {
                    bitmap = drawable.getBitmap();
                }
                if (bitmap != null) {
                    // dominantColor runs on the thread delivering this callback; only the hand-off
                    // to the owner is moved to the UI thread.
                    this.scope.runOnUiThread(new SelectionRunnable(this.owner, DominantColorKt.dominantColor(bitmap), 0));
                    return;
                }
                return;
            default:
                Object obj2 = result.getDrawable();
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
