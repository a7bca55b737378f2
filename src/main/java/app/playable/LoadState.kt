/*
 * Load progress: either Loading, which fits any T through Nothing, or Loaded carrying a value.
 */
package app.playable

sealed class LoadState<out T> {

    object Loading : LoadState<Nothing>()

    data class Loaded<T>(val value: T) : LoadState<T>()
}
