package eu.welvofen.clodflix.model

object EpisodeId {
    // Packs (showId, season, episode) into a single integer.
    // Formula: showId * 100000 + season * 1000 + episode
    private const val SHOW_FACTOR = 100_000
    private const val SEASON_FACTOR = 1_000

    /**
     * Example: encode(12, 3, 45) = 1200000 + 3000 + 45 = 1203045.
     */
    fun encode(showId: Int, season: Int, episode: Int): Int =
        showId * SHOW_FACTOR + season * SEASON_FACTOR + episode

    /**
     * Round-trips only for episode 0..999 and season 0..99.
     */
    fun decode(id: Int): Parts = Parts(
        showId = id / SHOW_FACTOR,
        season = (id % SHOW_FACTOR) / SEASON_FACTOR,
        episode = id % SEASON_FACTOR
    )

    data class Parts(val showId: Int, val season: Int, val episode: Int)
}
