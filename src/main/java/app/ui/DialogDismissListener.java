/*
 * Dismiss handler that clears the dialogShown flag on an UpdatePrompt whenever its dialog closes,
 * however it was closed.
 */
package app.ui;

import android.content.DialogInterface;

import eu.welvofen.clodflix.PlayerActivity;
import eu.welvofen.clodflix.UpdatePrompt;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;


    public DialogDismissListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // All type values take the default branch.
        switch (this.type) {
            default:
                ((UpdatePrompt)this.target).dialogShown = false;
        }

    }
}
