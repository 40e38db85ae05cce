package app.ui;

import java.io.File;

public final class InstallRunnable implements Runnable {
    public final int kind;
    public final ActionSupplier owner;
    public final UpdateInstaller updater;
    public final File apkFile;

    public InstallRunnable(ActionSupplier owner, UpdateInstaller updater, File apkFile, int i) {
        this.kind = i;
        this.owner = owner;
        this.updater = updater;
        this.apkFile = apkFile;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.owner.a();
                this.updater.installApk(this.apkFile);
                return;
            default:
                this.owner.a();
                this.updater.installApk(this.apkFile);
                return;
        }
    }
}
