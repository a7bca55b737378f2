package app.container4

/**
 * View model that can provide access to its inner module view model
 */
interface ModuleHolder {
    /**
     * Returns the module view model this holder currently holds, if any
     */
    fun currentModule(): RmsModuleViewModel?
}
