/*
 * Per-episode function bound to one season: kind 0 looks up the show's saved progress for the
 * given episode, and any other kind starts playback of that episode.
 */
package app.ui;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import eu.welvofen.clodflix.TVShowDetailActivity;
import eu.welvofen.clodflix.model.Episode;
import eu.welvofen.clodflix.model.Season;

public final class EpisodeResultFunction implements Function1 {

    public final int kind;
    public final TVShowDetailActivity activity;
    public final Season season;

    public EpisodeResultFunction(TVShowDetailActivity tVShowDetailActivity, Season season, int i) {
        this.kind = i;
        this.activity = tVShowDetailActivity;
        this.season = season;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The key pairs season number with episode number; Kotlin Pair compares by its
                // components, so a fresh Pair finds an entry stored under equal numbers.
                return this.activity.getShowProgress().get(new Pair(this.season.getSeason_number(), ((Episode) obj).getEpisode_number()));
            default:
                this.activity.playEpisode((Episode) obj, this.season.getSeason_number(), 0);
                return Unit.INSTANCE;
        }
    }
}
