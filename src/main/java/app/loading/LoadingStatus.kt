/*
 * Declares a read-only stream of boolean state that observers can collect.
 */
package app.loading

import kotlinx.coroutines.flow.Flow

interface LoadingStatus {
    fun observeLoading(): Flow<Boolean>
}
