/*
 * Serves as a single click handler type for three dialog actions, chosen by kind. Kind 0 opens the
 * install-unknown-apps permission screen for an update prompt, kind 1 drops a pending update, and
 * any other value forwards to the profile logout confirmation. The target must be of the type its
 * kind expects, because each branch casts it.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

import eu.welvofen.clodflix.ProfileActivity;
import eu.welvofen.clodflix.UpdatePrompt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                {
                    UpdatePrompt prompt = (UpdatePrompt) this.target;
                    // The per-app unknown-sources settings screen exists only from API 26, so on
                    // older releases this click does nothing.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ActivityResultLauncher launcher = prompt.installPermissionLauncher;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        intent.setData(Uri.parse("package:" + prompt.activity.getPackageName()));
                        launcher.launch(intent);
                    }
                    return;
                }
            case 1:
                {
                    UpdatePrompt prompt = (UpdatePrompt) this.target;
                    // Clearing both fields together discards the pending update and its installer.
                    prompt.updateInfo = null;
                    prompt.installer = null;
                    return;
                }
            default:
                ProfileActivity.onLogoutConfirmed((ProfileActivity) this.target, dialog, which);
                return;
        }
    }
}
