package eu.welvofen.clodflix.model

/**
 * One watchlist entry. Callers read only the keys of the maps that hold it.
 */
class WatchlistItem
