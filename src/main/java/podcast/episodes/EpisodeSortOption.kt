/*
 * Orders an episode list can use, passed to onSortChanged.
 */
package podcast.episodes

enum class EpisodeSortOption {
    OLDEST,
    NEWEST,
    MOST_POPULAR,
}
