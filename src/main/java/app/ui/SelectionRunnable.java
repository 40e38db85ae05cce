/*
 * Runnable that delivers a stored int to the owner callback as an Integer; PosterLoadListener
 * builds it with a poster color. Every kind value invokes the owner the same way, and kind is only
 * stored.
 */
package app.ui;

public final class SelectionRunnable implements Runnable {
    public final int kind;

    public final MainActivityDispatcher owner;

    public final int value;

    public SelectionRunnable(MainActivityDispatcher clickListener, int value, int kind) {
        this.kind = kind;
        this.owner = clickListener;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.owner.invoke(Integer.valueOf(this.value));
                return;
            default:
                this.owner.invoke(Integer.valueOf(this.value));
                return;
        }
    }
}
