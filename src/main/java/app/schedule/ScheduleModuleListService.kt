package app.schedule

import app.datepicker.LondonOffsetCheck
import app.media.RmsRelativePath
import app.module.ModuleItem
import app.modules4.ModuleSource
import app.rms.ModuleListService
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.legacymetadata.StationId
import result.LegacyResult
import result.Result2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fetches a station's schedule for one day from the remote config schedules template path. The
 * parameters carry the station as "serviceId" (a StationId) and the day as "date" (a Date), which
 * is taken as a London calendar day.
 */
class ScheduleModuleListService(
    private val rmsModulesService: ModuleListService,
    private val remoteConfigService: RemoteConfigService,
    private val timeZoneService: LondonOffsetCheck,
) : ModuleSource {

    override suspend fun fetchModules(args: Map<String, Any>?): LegacyResult<List<ModuleItem>?> =
        fetchSchedule(args.orEmpty())

    suspend fun fetchSchedule(parameters: Map<String, Any>): LegacyResult<List<ModuleItem>> {
        val stationId = parameters[SERVICE_ID] as? StationId
            ?: return LegacyResult.LegacyFailure(IllegalArgumentException("No $SERVICE_ID"))
        val date = parameters[DATE] as? Date
            ?: return LegacyResult.LegacyFailure(IllegalArgumentException("No $DATE"))
        val path = remoteConfigService.getConfig().rmsConfig.schedulesTemplatePath
            .replace("{$SERVICE_ID}", stationId.id)
            .replace("{$DATE}", formatDay(date))
        return when (val result = rmsModulesService.fetchModuleList(RmsRelativePath(path))) {
            is Result2.Success -> LegacyResult.LegacySuccess(result.payload)
            is Result2.Failure -> LegacyResult.LegacyFailure(result.cause)
        }
    }

    private fun formatDay(date: Date): String {
        val format = SimpleDateFormat(DAY_FORMAT, Locale.UK)
        format.timeZone = timeZoneService.londonZone
        return format.format(date)
    }

    private companion object {
        const val SERVICE_ID = "serviceId"
        const val DATE = "date"
        const val DAY_FORMAT = "yyyy-MM-dd"
    }
}
