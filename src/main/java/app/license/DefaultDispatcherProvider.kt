/*
 * Supplies the standard main-thread and IO coroutine dispatchers to any code that takes a
 * DispatcherProvider.
 */
package app.license

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider : DispatcherProvider {
    override val main: CoroutineDispatcher = Dispatchers.Main
    override val io: CoroutineDispatcher = Dispatchers.IO
}
