/*
 * Dialog click handler that records that the user postponed an update, storing the offered version
 * code and the current time in private preferences of the prompt's activity.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import eu.welvofen.clodflix.PlayerActivity;
import eu.welvofen.clodflix.UpdatePrompt;

import java.util.List;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public final Object extra;


    public DialogClickListener2(Object target, int type, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every type value reaches the default branch, so for any type or button the target must
        // be an UpdatePrompt and extra an UpdateInfo.
        switch (this.type) {
            default: {
                UpdatePrompt model = (UpdatePrompt) this.target;

                // Both values go in one editor and apply() saves them in the background, so
                // onClick returns without waiting for disk.
                final int postponedVersion = ((UpdateInfo) this.extra).versionCode;

                // Ricorda fino a che versione è stato posposto
                model.activity.getSharedPreferences("ClodflixUpdate", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("postponed_version_code", postponedVersion)
                        .putLong("postponed_at", System.currentTimeMillis())
                        .apply();
                break;
            }
        }

    }
}
