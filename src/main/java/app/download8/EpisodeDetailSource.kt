/*
 * Contract for anything that supplies a stream of episode detail states.
 */
package app.download8

import kotlinx.coroutines.flow.Flow

interface EpisodeDetailSource {
    fun states(): Flow<EpisodeDetailState>
}
