package app.download

import app.bootstrap.AppDependencies
import app.start.AppScreen
import com.quarator.sounds.legacymetadata.Vpid
import com.quarator.sounds.rms.displayable.PlayableDefinition
import org.junit.Assert.assertTrue
import result.LegacyResult
import stubserver.StubServer
import java.net.URL

/** Starts a catalogue episode's download as the episode page does: its playable from the app's repository, mapped and handed to the download controller. */
object EpisodeDownload {
    fun start(app: AppDependencies, pid: String): Vpid {
        val services = app.serviceLocator
        assertTrue(AppScreen.waitUntil { services.settingsStore.downloadManager != null })
        var playable: PlayableDefinition? = null
        services.contentRepository.fetchEpisodeByPid(pid, null) { if (it is LegacyResult.LegacySuccess) playable = it.payload }
        assertTrue(AppScreen.waitUntil { playable != null })
        val metadata = services.programmeRepository.map(playable!!)
        services.settingsStore.startDownload(metadata.id.vpid, metadata, URL("http://127.0.0.1:${StubServer.DEFAULT_PORT}/images/$pid.png"), "1 MB")
        return metadata.id.vpid
    }
}
