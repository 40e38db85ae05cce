package callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.ui.ActivityTask;
import app.ui.DominantColorKt;

import coil.request.ImageRequest;
import coil.request.SuccessResult;

import eu.welvofen.clodflix.BaseActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;

/**
 * A Coil listener chosen by kind. Kind 8 takes a detail screen's backdrop: its dominant colour
 * becomes the screen's ambient colour (ActivityTask 0 for a movie, 1 for a show).
 */
public final class CallbackDispatcher implements ImageRequest.Listener {
    public final int kind;
    public final BaseActivity activity;

    public CallbackDispatcher(int kind, BaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        if (this.kind == 8 && result.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) result.getDrawable()).getBitmap();
            int type = this.activity instanceof TVShowDetailActivity ? 1 : 0;
            this.activity.runOnUiThread(new ActivityTask(this.activity, DominantColorKt.dominantColor(bitmap), type));
        }
    }
}
