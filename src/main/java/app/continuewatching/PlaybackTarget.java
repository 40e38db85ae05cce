/*
 * Value object for where playback should begin: a season, an episode, a start time and the kind of
 * target. Equality, hashing and toString use all four fields, so targets built from equal values
 * count as equal keys in maps and sets.
 */
package app.continuewatching;

public final class PlaybackTarget {
    public final int season;
    public final int episode;
    public final int startTime;
    public final TargetKind kind;

    public PlaybackTarget(int season, int episode, int startTime, TargetKind targetKind) {
        this.season = season;
        this.episode = episode;
        this.startTime = startTime;
        this.kind = targetKind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackTarget)) {
            return false;
        }
        PlaybackTarget playbackTarget = (PlaybackTarget) obj;
        // The kind is compared with ==, which is enough because enum constants are singletons.
        return this.season == playbackTarget.season && this.episode == playbackTarget.episode && this.startTime == playbackTarget.startTime && this.kind == playbackTarget.kind;
    }

    @Override
    public final int hashCode() {
        // Example: season 1, episode 2, startTime 0 gives ((1*31+2)*31+0)*31 = 31713, plus
        // kind.hashCode(). A null kind throws NullPointerException here.
        return this.kind.hashCode() + (((((this.season * 31) + this.episode) * 31) + this.startTime) * 31);
    }

    @Override
    public final String toString() {
        int season = this.season;
        int episode = this.episode;
        int startTime = this.startTime;
        TargetKind targetKind = this.kind;
        // Produces, for example, "Target(season=1, episode=2, startTime=0, kind=RESUME)".
        StringBuilder sb = new StringBuilder("Target(season=");
        sb.append(season);
        sb.append(", episode=");
        sb.append(episode);
        sb.append(", startTime=");
        sb.append(startTime);
        sb.append(", kind=");
        sb.append(targetKind);
        sb.append(")");
        return sb.toString();
    }
}
