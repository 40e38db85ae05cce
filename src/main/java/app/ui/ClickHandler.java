package app.ui;

import android.view.View;

import eu.welvofen.clodflix.MainActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final int position;

    /**
     * The parameters run position first and then kind. The two-argument constructor takes the
     * activity and position instead.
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
                MainActivity.onTopTabClicked(this.position, (MainActivity) this.target, view);
                return;
            case 1:
                TVShowDetailActivity.onSeasonTabClick((TVShowDetailActivity) this.target, this.position, view);
                return;
            // Selects adapter.d[position] only when it differs from adapter.e, so position must
            // index into adapter.d. controlView.o is dismissed in either case.
            default:
                final T0.j_2 adapter = (T0.j_2) this.target;
                final T0.q_2 controlView = adapter.f;
                final int selected = adapter.e;
                final int position = this.position;
                if (position != selected) {
                    T0.q_2.b(controlView, adapter.d[position]);
                }
                controlView.o.dismiss();
        }
    }

    /**
     * Always kind 0, a top-tab click.
     */
    public ClickHandler(MainActivity activity, int position) {
        this.kind = 0;
        this.position = position;
        this.target = activity;
    }
}
