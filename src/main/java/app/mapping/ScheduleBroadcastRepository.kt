/*
 * Loads the scheduled broadcast that a service starts at a given time. It requests the schedule
 * with a StationId and the date, then searches the Display modules for a broadcast item with
 * exactly that start.
 */
package app.mapping

import app.broadcast.ContentItem
import app.download8.EpisodeDetailException
import episodedetail2.Broadcast
import episodedetail2.ScheduleBroadcastSource
import app.module.ModuleItem
import app.schedule.ScheduleModuleListService
import com.quarator.sounds.legacymetadata.StationId
import result.LegacyResult
import result.Result2
import java.util.Date

class ScheduleBroadcastRepository(private val scheduleModuleListService: ScheduleModuleListService) : ScheduleBroadcastSource {
    override suspend fun loadScheduleBroadcast(serviceId: String, startTime: Date): Result2<Broadcast, EpisodeDetailException> {
        val parameters = mapOf<String, Any>("serviceId" to StationId(serviceId), "date" to startTime)
        // A failed schedule fetch and a missing broadcast both become ExpiredError, and the cause
        // of the fetch failure is not kept.
        return when (val result = scheduleModuleListService.fetchSchedule(parameters)) {
            is LegacyResult.LegacyFailure -> expiredFailure()
            is LegacyResult.LegacySuccess -> {
                // Instants are compared exactly, so a start that differs from startTime by even
                // one millisecond finds nothing.
                val broadcast = result.payload
                        .filterIsInstance<ModuleItem.Display>()
                        .flatMap { it.data }
                        .filterIsInstance<ContentItem.Broadcast>()
                        .firstOrNull { it.start == startTime.toInstant() }
                if (broadcast != null) Result2.Success(broadcast.toBroadcast()) else expiredFailure()
            }
        }
    }

    private fun expiredFailure(): Result2<Broadcast, EpisodeDetailException> =
        Result2.Failure(EpisodeDetailException.ExpiredError)
}
