/*
 * Runnable that hides a frame layout when run.
 */
package app.ui;

import android.widget.FrameLayout;

public final class FrameLayoutHider implements Runnable {
    public final int kind;
    public final FrameLayout layout;

    public FrameLayoutHider(FrameLayout frameLayout, int kind) {
        this.kind = kind;
        this.layout = frameLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every kind sets visibility 8, which is View.GONE, so the layout is hidden and also gives
        // up its space in the parent; the kind value changes nothing.
        switch (this.kind) {
            case 0:
                this.layout.setVisibility(8);
                break;
            case 1:
                this.layout.setVisibility(8);
                break;
            case 2:
                this.layout.setVisibility(8);
                break;
            default:
                this.layout.setVisibility(8);
                break;
        }
    }
}
