/*
 * Holds the main-thread coroutine dispatcher, read once when the file initializes.
 */
package app.text

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

public val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
