package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** The carousels' smooth scroller; kind 0 is the hero carousel's, 1 a title row's. */
public final class SmoothScroller extends LinearSmoothScroller {
    public final int kind;

    public SmoothScroller(Context context, int kind) {
        super(context);
        this.kind = kind;
    }
}
