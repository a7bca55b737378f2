/*
 * Resolves the relative play-queue path for a programme by filling its pid into a template read
 * from remote configuration on each call.
 */
package app.rms.data

import app.broadcast.ProgrammePid
import app.media.RmsRelativePath
import app.network3.PidLocationResolver
import com.quarator.sounds.config.remote.RemoteConfigService

class PlayQueuePathProvider(
    private val remoteConfigService: RemoteConfigService,
) : PidLocationResolver {
    /**
     * replace fills in every "{pid}" in the template; a template without it is returned unchanged
     * for every pid.
     */
    override suspend fun resolveLocation(pid: ProgrammePid): RmsRelativePath = RmsRelativePath(
        remoteConfigService.getConfig()
            .rmsConfig.playQueueTemplatePath.replace("{pid}", pid.value)
    )

}
