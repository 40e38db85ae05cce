/*
 * Runnable that hands an int to the ambient-background update of a detail activity, choosing the
 * activity class by the type code given at construction.
 */
package app.ui;

import eu.welvofen.clodflix.BaseActivity;
import eu.welvofen.clodflix.DetailActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;

public final class ActivityTask implements Runnable {
    public final Object target;
    public final int value;
    public final int type;


    public ActivityTask(BaseActivity target, int value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Code 0 casts the target to DetailActivity and 1 to TVShowDetailActivity, so the target
        // must match its code; any other code does nothing.
        switch (this.type) {
            case 0:
                ((DetailActivity)this.target).updateAmbientBackground(this.value);
                break;
            case 1:
                ((TVShowDetailActivity)this.target).updateAmbientBackground(this.value);
                break;
        }
    }
}
