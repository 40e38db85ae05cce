/*
 * Runnable that, for kind 0, casts target to DetailActivity and calls playAfterDelay with value;
 * any other kind does nothing.
 */
package app.ui;

import eu.welvofen.clodflix.DetailActivity;

/**
 * Kind 0 plays a movie at value on the detail screen.
 */
public final class FocusOrDetailRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public FocusOrDetailRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // A target that is not a DetailActivity fails here with ClassCastException.
                DetailActivity.playAfterDelay((DetailActivity) this.target, this.value);
                break;
        }
    }
}
