/*
 * Exposes a flow of Boolean signals marking programme boundary changes.
 */
package app.boundary

import kotlinx.coroutines.flow.Flow

interface ProgrammeBoundaryChangesProvider {
    val boundaryChanges: Flow<Boolean>
}
