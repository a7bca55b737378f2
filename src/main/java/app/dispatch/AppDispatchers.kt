package app.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * threadPoolDispatcher is built once, on first access to this object; each createSerialDispatcher
 * call wraps a new executor.
 */
object AppDispatchers {
    /**
     * Shared thread-pool dispatcher backed by [TaskExecutors].
     */
    val threadPoolDispatcher: CoroutineDispatcher = TaskExecutors.getExecutorService().asCoroutineDispatcher()

    /**
     * Creates a dispatcher backed by a new serial executor for sequential work.
     */
    fun createSerialDispatcher(): CoroutineDispatcher =
        TaskExecutors.getSerialExecutor().asCoroutineDispatcher()
}
