/*
 * Builds MediaSelection objects that share one set of services and differ only in the request
 * config each one carries. A MediaBuilder is created for the chosen consumption mode and filled
 * from the vpid, pid and caps hint. Its result is then merged with the optional base config into a
 * MediaSelectorRequestConfig.
 */
package com.quarator.sounds.playback.mediaselector

import app.mediaselector.client.MediaSelectorClient
import bbc.co.uk.mobiledrm.v3.drm.h
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.PlayRequest
import com.quarator.sounds.stats.StatisticsLabelProvider
import media.selection.core.config.base.MediaSelectorBaseConfig
import media.selection.core.request.config.MediaSelectorRequestConfig
import uk.co.quarator.echo.enumerations.MediaConsumptionMode
import uk.co.quarator.mediaselector.MediaSelectorVpid

class SoundsMediaSelectorClientFactory(
    private val mediaSelectorConfig: MediaSelectorBaseConfig?,
    private val mediaSelectorClient: MediaSelectorClient,
    private val statisticsLabelProvider: StatisticsLabelProvider,
    private val playableDownloadProvider: h,
    private val remoteConfigService: RemoteConfigService,
    private val mediaBuilderProvider: (MediaConsumptionMode) -> MediaBuilder = ::MediaBuilder,
) {
    fun createDownloadClient(vpid: MediaSelectorVpid): MediaSelection {
        // Download requests set only the vpid; unlike createClient they skip applyDefaults, app
        // info, pid and caps hint.
        val builder = mediaBuilderProvider(MediaConsumptionMode.DOWNLOAD)
        builder.setVpid(vpid.toString())
        val mediaSelectorConfig = MediaSelectorRequestConfig(mediaSelectorConfig, builder.build())
        return MediaSelection(
            mediaSelectorClient = mediaSelectorClient,
            statisticsLabelProvider = statisticsLabelProvider,
            playableDownloadProvider = playableDownloadProvider,
            remoteConfigService = remoteConfigService,
            mediaSelectorConfig = mediaSelectorConfig
        )
    }

    fun createClient(soundsPlayRequest: PlayRequest, isDownload: Boolean, appInfo: String?): MediaSelection {
        // Checks run in order, so a live request marked isDownload still becomes DOWNLOAD, and
        // only a non-download live request becomes LIVE.
        val consumptionMode = when {
            isDownload -> MediaConsumptionMode.DOWNLOAD
            soundsPlayRequest.isLive() -> MediaConsumptionMode.LIVE
            else -> MediaConsumptionMode.ON_DEMAND
        }
        val builder = mediaBuilderProvider(consumptionMode)
        builder.setVpid(soundsPlayRequest.getPlayable().vpid.stringValue)
        // Runs after setVpid and before the optional values, so app info, pid or version, and caps
        // hint are set after the defaults.
        builder.applyDefaults()
        appInfo?.let { builder.setAppInfo(it) }
        // The same pidString goes out as the version for LIVE, and as the pid for both ON_DEMAND
        // and DOWNLOAD.
        when (consumptionMode) {
            MediaConsumptionMode.LIVE -> {
                // Send the pid as version
                builder.setVersion(soundsPlayRequest.getPlayable().pidString)
            }
            else -> {
                // Send the pid as pid
                builder.setPid(soundsPlayRequest.getPlayable().pidString)
            }
        }

        // Set the caps hint
        soundsPlayRequest.getCapsHint()?.let {
            builder.setCapsHint(it.toInt())
        }

        // Local name shadows the constructor property; the nullable base config passed here is
        // that property, since the right-hand side is evaluated before the new val exists.
        val mediaSelectorConfig = MediaSelectorRequestConfig(mediaSelectorConfig, builder.build())

        return MediaSelection(
            mediaSelectorClient = mediaSelectorClient,
            statisticsLabelProvider = statisticsLabelProvider,
            playableDownloadProvider = playableDownloadProvider,
            remoteConfigService = remoteConfigService,
            mediaSelectorConfig = mediaSelectorConfig
        )
    }
}
