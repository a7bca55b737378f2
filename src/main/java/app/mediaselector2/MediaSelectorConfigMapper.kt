/*
 * Builds the media selector settings for playback by reading the playback section of the remote
 * config and copying its base URL and low and high media sets into the app's own
 * MediaSelectorConfig and MediaSet types.
 */
package app.mediaselector2

import com.quarator.sounds.config.remote.RemoteMediaSelectorConfig
import app.mediaselector.MediaSelectorConfig
import app.mediaselector.MediaSelectorProvider
import app.mediaselector.MediaSet
import com.quarator.sounds.config.remote.RemoteConfigService

class MediaSelectorConfigMapper(private val remoteConfigService: RemoteConfigService) :
    MediaSelectorProvider {

    override fun getMediaSelectorConfig(): MediaSelectorConfig {
        // getConfig is called on every invocation and nothing is cached here, so each call maps
        // whatever the config service returns at that moment.
        val remoteMediaSelectorConfig: RemoteMediaSelectorConfig =
            remoteConfigService.getConfig().playback.mediaSelector

        val mediaSet = MediaSet(
            low = remoteMediaSelectorConfig.mediaSet.low,
            high = remoteMediaSelectorConfig.mediaSet.high
        )

        return MediaSelectorConfig(
            baseUrl = remoteMediaSelectorConfig.baseUrl,
            mediaSet = mediaSet
        )
    }
}
