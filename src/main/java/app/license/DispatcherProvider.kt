/*
 * Lets callers choose which dispatchers are used for main-thread work and for background work.
 */
package app.license

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
}
