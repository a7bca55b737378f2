/*
 * Lists six episode action values, with no behaviour attached to any of them.
 */
package app.container2

enum class EpisodeAction {
    NEXT,
    LATEST,
    CONTINUE,
    FIRST,
    PAUSE,
    LOADING,
}
