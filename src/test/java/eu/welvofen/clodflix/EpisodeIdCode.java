package eu.welvofen.clodflix;

import eu.welvofen.clodflix.model.EpisodeId;

/** The content id of an episode's progress, as the player sends it. */
final class EpisodeIdCode {
    static int of(int show, int season, int episode) {
        return EpisodeId.INSTANCE.encode(show, season, episode);
    }
}
