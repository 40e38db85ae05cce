package app.ui;

import android.view.View;

public final class MediaViewHolder extends X0.X_2 {
    public MediaViewHolder(View view) {
        super(view);
    }
}
