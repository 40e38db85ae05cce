/*
 * Immutable result of the update check. It holds the version name shown to the user, the integer
 * versionCode compared against the installed app, the APK download URL and the changelog text.
 * equals and hashCode both use all four fields, so equal instances hash alike.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

// Data class for update information
public final class UpdateInfo {
    public final String version;
    public final int versionCode;
    public final String apkUrl;
    public final String changelog;

    public UpdateInfo(int versionCode, String version, String apkUrl, String changelog) {
        this.version = version;
        this.versionCode = versionCode;
        this.apkUrl = apkUrl;
        this.changelog = changelog;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UpdateInfo(version=");
        sb.append(this.version);
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", apkUrl=");
        sb.append(this.apkUrl);
        sb.append(", changelog=");
        sb.append(this.changelog);
        sb.append(")");
        return sb.toString();
    }

    public int hashCode() {
        // Computed as ((version × 31 + versionCode) × 31 + apkUrl) × 31 + changelog. The int
        // arithmetic may overflow and wrap, which is fine for a hash.
        return this.changelog.hashCode() + ((this.version.hashCode() * 31 + this.versionCode) * 31 + this.apkUrl.hashCode()) * 31;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        // All four fields must match. Intrinsics.areEqual treats two nulls as equal.
        if (Intrinsics.areEqual(this.version, updateInfo.version) && this.versionCode == updateInfo.versionCode && Intrinsics.areEqual(this.apkUrl, updateInfo.apkUrl) && Intrinsics.areEqual(this.changelog, updateInfo.changelog)) {
            return true;
        }
        return false;
    }
}
