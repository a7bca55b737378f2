package app.container4

/**
 * Gives the module a screen currently shows, or null when there is none.
 */
interface ActiveModuleProvider {
    fun getActiveModule(): RmsModuleViewModel?
}
