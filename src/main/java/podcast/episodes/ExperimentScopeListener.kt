package podcast.episodes

/**
 * Told when the user enters a page that takes part in an experiment, so the page's scope is
 * registered.
 */
interface ExperimentScopeListener {
    fun onEntered()
}
