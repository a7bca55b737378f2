/*
 * Lets a caller start and stop a module and reach its scroll listener.
 */
package app.modules

interface ModuleView {
    val scrollListener: ModuleScrollListener

    fun attach()
    fun detach()
}
