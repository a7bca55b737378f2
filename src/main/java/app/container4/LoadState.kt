/*
 * Lists the load phases a module view model can be in.
 */
package app.container4

enum class LoadState {
    LOADING, LOADING_MORE_ITEMS, LOADED, FAILED
}
