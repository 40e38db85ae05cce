/*
 * Supplies a value on demand, chosen by kind: kind 0 hands back the catalog activity's type
 * spinner, and any other kind releases the update prompt's wake lock if it is held and drops the
 * reference.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.os.PowerManager;

import eu.welvofen.clodflix.CatalogActivity;
import eu.welvofen.clodflix.UpdatePrompt;

public final class ActionSupplier implements Function0 {

    public final int kind;
    public final Object target;

    public ActionSupplier(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((CatalogActivity) this.target).typeSpinner;

            default:
                final UpdatePrompt updatePrompt = (UpdatePrompt) this.target;

                // The lock is read once into a local, and the field is cleared even when no lock
                // was held, so a later call finds null and does nothing.
                final PowerManager.WakeLock wakeLock = updatePrompt.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                updatePrompt.wakeLock = null;
                return Unit.INSTANCE;
        }
    }
}
