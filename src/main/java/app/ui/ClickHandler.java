/*
 * Click listener that passes its stored position to an activity chosen by kind: kind 0 calls
 * loadTop on the main screen, kind 1 selects that season tab on the show detail screen, and any
 * other kind ignores the click.
 */
package app.ui;

import android.view.View;

import eu.welvofen.clodflix.MainActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final int position;

    /**
     * Arguments come as position, kind, target, which is not the order the fields are declared in.
     */
    public ClickHandler(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).loadTop(this.position);
                return;
            case 1:
                ((TVShowDetailActivity) this.target).getSelectSeasonTab().invoke(this.position);
                return;
        }
    }

    public ClickHandler(MainActivity activity, int position) {
        this.kind = 0;
        this.position = position;
        this.target = activity;
    }
}
