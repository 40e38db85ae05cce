/*
 * Click listener that passes its stored item to a stored one-argument action. Kind selects a
 * branch, but every kind, 0 included, makes the same call, so the clicked view itself is never
 * used.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Function1 action;
    public final Object item;

    public ClickDispatcher(int kind, Function1 action, Object item) {
        this.kind = kind;
        this.action = action;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.action.invoke(this.item);
                break;
            default:
                this.action.invoke(this.item);
                break;
        }
    }
}
