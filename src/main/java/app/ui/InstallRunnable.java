/*
 * Invokes a callback and then asks the UpdateInstaller to install the given APK file. ApkRunnable
 * posts it to a Handler after a successful download. Both kind values run the same two steps.
 */
package app.ui;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class InstallRunnable implements Runnable {
    public final int kind;
    public final Function0 owner;
    public final UpdateInstaller updater;
    public final File apkFile;

    public InstallRunnable(Function0 owner, UpdateInstaller updater, File apkFile, int i) {
        this.kind = i;
        this.owner = owner;
        this.updater = updater;
        this.apkFile = apkFile;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // The callback runs before installApk, so whatever it does happens before the
                // install step begins.
                this.owner.invoke();
                this.updater.installApk(this.apkFile);
                return;
            default:
                this.owner.invoke();
                this.updater.installApk(this.apkFile);
                return;
        }
    }
}
