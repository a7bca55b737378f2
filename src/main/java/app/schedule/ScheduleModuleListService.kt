package app.schedule

import app.modules4.ModuleSource
import app.datepicker.LondonOffsetCheck
import app.media.RmsRelativePath
import app.module.ModuleItem
import app.rms.ModuleListService
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.legacymetadata.StationId
import result.LegacyResult
import result.Result2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fetches a station's schedule for one day as a module list. The parameters name the station
 * ("serviceId", a StationId) and the day ("date", a Date, taken as a London calendar day); they
 * fill the remote config's schedules template.
 */
class ScheduleModuleListService(
    private val rmsModulesService: ModuleListService,
    private val remoteConfigService: RemoteConfigService,
    private val timeZoneService: LondonOffsetCheck,
) : ModuleSource {

    private fun schedulePath(serviceId: StationId, date: Date): RmsRelativePath {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        dateFormat.timeZone = timeZoneService.londonZone
        val path = remoteConfigService.config.rmsConfig.schedulesTemplatePath
            .replace("{serviceId}", serviceId.id)
            .replace("{date}", dateFormat.format(date))
        return RmsRelativePath(path)
    }

    suspend fun fetchSchedule(parameters: Map<String, Any>): LegacyResult<List<ModuleItem>> {
        val serviceId = parameters["serviceId"] as StationId
        val date = parameters["date"] as Date
        return when (val result = rmsModulesService.fetchModuleList(schedulePath(serviceId, date))) {
            is Result2.Success -> LegacyResult.LegacySuccess(result.payload)
            is Result2.Failure -> LegacyResult.LegacyFailure(result.cause)
        }
    }

    override suspend fun fetchModules(args: Map<String, Any>?): LegacyResult<List<ModuleItem>?> =
        fetchSchedule(args ?: emptyMap())
}
