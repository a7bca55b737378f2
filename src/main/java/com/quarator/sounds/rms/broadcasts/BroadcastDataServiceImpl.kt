/*
 * Keeps a cached list of broadcasts for the live service currently playing and maps wall-clock or
 * playback time onto it. Construction subscribes to metadata changes, which re-derive the service
 * id from live metadata, and to config changes, which restart network polling. A change of service
 * id clears the cache, triggers a fetch and starts or stops the subscription manager's polling and
 * progress listening. Fetched broadcasts are merged into the cache, and updatePlayableMetadata
 * pushes the matching broadcast's titles, timing and image into the metadata service whenever the
 * broadcast pid changes.
 */
package com.quarator.sounds.rms.broadcasts

import android.content.res.Resources
import app.common2.ArtworkUrls
import com.quarator.sounds.R
import com.quarator.sounds.config.remote.RemoteConfigService
import com.quarator.sounds.playback.Vpid
import com.quarator.sounds.playback.metadata.MetadataService
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.quarator.sounds.playback.metadata.PlayableMetadataDuration
import com.quarator.sounds.rms.RmsRepository
import com.quarator.sounds.rms.RmsRequest
import experiment.RmsExperimentStore
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Signal
import com.quarator.sounds.util.Success
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
* Subscribe to changes within [MetadataService] to watch for tuning events.
* Subscribe to changes within [RemoteConfigService] to watch for config changes.
* When tuned into a live service, we poll the network for updates and check for boundary crossings as necessary.
* When tuned out of a live service, we remove any old data.
*/
class BroadcastDataServiceImpl(private val rmsRepository: RmsRepository<BroadcastList>, private val rmsExperimentService: RmsExperimentStore,
                               private val remoteConfigService: RemoteConfigService, private val metadataService: MetadataService,
                               private val subscriptionManager: BroadcastSubscriptionManager, private val resources: Resources
) : BroadcastDataService {

    /**
     * Events are produced by the subscription manager; this class only re-exposes its signal.
     */
    override val boundaryEvents: Signal<BroadcastBoundaryEvent>
        get() = subscriptionManager.events

    /**
     * Null means nothing has loaded for the current service, which is distinct from an empty list:
     * refreshBroadcastsIfExpired treats null as a reason to fetch.
     */
    private var broadcasts: List<BroadcastMetadata>? = null

    private var serviceId: Vpid? = null
    /**
     * The pid last pushed into playable metadata, so that an update is only sent when the
     * broadcast changes.
     */
    private var currentPid: String? = null

    init {
        // These fields are declared above the init block, so they are already initialised when the
        // refreshCurrentService call below runs. Kotlin runs initialisers in textual order, so a
        // field declared after init would be reset after this call.
        metadataService.metadataChangeEvents.subscribe { refreshCurrentService() }
        refreshCurrentService()
        remoteConfigService.configHolder.subscribe { restartPolling() }
    }

    override val currentBroadcast: BroadcastMetadata?
        get() {
            val currentTimeMillis = subscriptionManager.currentTimeMillis
            // The interval is half-open: a 10:00–11:00 broadcast matches at 10:00:00 but not at
            // 11:00:00, so back-to-back broadcasts never both match. If entries overlap, find
            // returns the first one in list order.
            return broadcasts?.find { it.start.time <= currentTimeMillis && it.end.time > currentTimeMillis }
        }

    override val liveBroadcast: BroadcastMetadata?
        get() {
            return findBroadcastAtPlaybackTime()
        }

    override fun findBroadcastAtPlaybackTime(): BroadcastMetadata? {
        // This is null when the player reports a position that is not an epoch time, so no
        // broadcast is found.
        val playbackTime = subscriptionManager.playbackTimeMillis ?: return null
        return broadcasts?.find { it.start.time <= playbackTime && it.end.time > playbackTime }
    }

    override fun refreshBroadcastsIfExpired() {
        // Without a playback time there is nothing to compare end times against, so no fetch is
        // made.
        val livePlaybackTimeMillis = subscriptionManager.playbackTimeMillis ?: return

        // Having no broadcasts loaded at all also triggers a fetch.
        val expiredCount = broadcasts
                ?.filter { isExpired(it, livePlaybackTimeMillis) }
                ?.count() ?: Int.MAX_VALUE

        // For example, if one loaded broadcast ended more than five minutes ago, the count is 1
        // and a fetch runs.
        if (expiredCount > 0) {
            fetchBroadcastsForCurrentService()
        }
    }

    override fun updatePlayableMetadata() {
        val previousPid = currentPid
        val broadcast = findBroadcastAtPlaybackTime()
        val currentPid = broadcast?.pid
        val playbackVpid = metadataService.currentMetadata()?.id?.vpid

        if (previousPid != currentPid) {
            // The pid is recorded only when the playing service matches the broadcast's service.
            // Otherwise currentPid stays unchanged, and the next call tries again.
            if (playbackVpid?.stringValue == broadcast?.serviceId) {
                broadcast?.let { metadataService.updateMetadata(toPlayableMetadata(it)) }
                this.currentPid = currentPid
            }
        }
    }

    private fun toBroadcastMetadata(definition: BroadcastDefinition): BroadcastMetadata {
        // The image URL is resolved together with the config's safe-failure URL.
        val imageUrl = ArtworkUrls.urlOrSafeFailure(definition.imageUrl, remoteConfigService.currentConfig.networking.safeFailureUrl)
        return BroadcastMetadata(definition.pid, definition.urn,
                definition.start, definition.end, definition.serviceId, definition.duration,
                definition.titles.primary, definition.titles.secondary, definition.titles.tertiary, imageUrl)
    }

    private fun fetchBroadcasts(serviceId: String, callback: (Result2<BroadcastList>) -> Unit) {
        val experimentData = rmsExperimentService.getVariants()
        val rmsConfig = remoteConfigService.currentConfig.rmsConfig
        // The request path is the configured broadcasts path followed by a slash and the service
        // id string.
        val request = RmsRequest("${rmsConfig.broadcastsPath}/$serviceId")
        return rmsRepository.getContent(request, null, callback, experimentData, rmsConfig)
    }

    private fun fetchBroadcastsForCurrentService() {
        this.serviceId?.let { requestedServiceId ->
            this.fetchBroadcasts(requestedServiceId.stringValue) { result ->
                if (this.serviceId == requestedServiceId) {
                    when (result) {
                        is Success -> {
                            val data = result.value.data
                            mergeBroadcasts(data.map(::toBroadcastMetadata))
                        }
                        is Failure -> {
                        }
                    }
                }
            }
        }
    }

    private fun formatTiming(metadata: BroadcastMetadata): String {
        // A new formatter is built on every call, using the device's default time zone; for
        // example, it produces "14:00" and "15:30" for the placeholder.
        val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        val startDescription = format.format(metadata.start)
        val endDescription = format.format(metadata.end)
        return resources.getString(R.string.live_metadata_timing_placeholder, startDescription, endDescription)
    }

    private fun toPlayableMetadata(metadata: BroadcastMetadata): PlayableMetadata? {
        // Overlays the broadcast's titles, timing, duration and image on the current playable metadata.
        return metadataService.currentMetadata()?.copy(
                primaryTitle = metadata.primaryTitle,
                secondaryTitle = metadata.secondaryTitle,
                tertiaryTitle = formatTiming(metadata),
                duration = PlayableMetadataDuration(metadata.duration, null),
                playableImageUrl = metadata.imageURL
        )
    }

    private fun mergeBroadcasts(incomingBroadcasts: List<BroadcastMetadata>) {
        val broadcasts = broadcasts
        // On the first load, the incoming list is taken as is, without any expiry filtering.
        if (broadcasts == null) {
            this.broadcasts = incomingBroadcasts
            return
        }

        // Without a playback time the incoming data is discarded and the cache is left as it was.
        val currentMediaPlayerTimeMillis = subscriptionManager.playbackTimeMillis ?: return
        val currentBroadcasts = this.broadcasts?.toList() ?: listOf()
        val currentNonExpiredBroadcasts = currentBroadcasts.filter { !isExpired(it, currentMediaPlayerTimeMillis) }
        val currentNonExpiredPidList = currentNonExpiredBroadcasts.map { it.pid }
        // On a pid clash the cached entry wins. For example, with cached non-expired pids {a, b}
        // and incoming {b, c}, the result is a, b, c, with b kept from the cache.
        val nonConflictingBroadcasts = incomingBroadcasts.filter { !currentNonExpiredPidList.contains(it.pid) }

        this.broadcasts = ArrayList<BroadcastMetadata>().apply {
            addAll(currentNonExpiredBroadcasts)
            addAll(nonConflictingBroadcasts)
        }
    }

    private fun isExpired(metadata: BroadcastMetadata, playbackTimeMillis: Long): Boolean {
        // Expired means the broadcast ended more than five minutes before the given time.
        val expiryOrigin = playbackTimeMillis - (1000 * 60 * 5)
        val expiry = Date(expiryOrigin)
        return metadata.end.before(expiry)
    }

    private fun refreshCurrentService() {
        val currentServiceId = metadataService.currentMetadata()
                ?.run { if (isLive) id.vpid else null }
        updateServiceId(currentServiceId)
    }

    private fun restartPolling() {
        // Config changes only matter while tuned to a service.
        if (serviceId != null) {
            subscriptionManager.beginNetworkPolling()
        }
    }

    private fun updateServiceId(serviceId: Vpid?) {
        // The cache is cleared only when the id actually changes. An unchanged id keeps the cache,
        // but each call still refetches and restarts polling.
        if (this.serviceId != serviceId) {
            this.broadcasts = null
        }

        this.serviceId = serviceId
        fetchBroadcastsForCurrentService()

        if (serviceId != null) {
            subscriptionManager.beginNetworkPolling()
            subscriptionManager.beginLocalPolling()
            subscriptionManager.startListening()
        } else {
            subscriptionManager.stopNetworkPolling()
            subscriptionManager.stopLocalPolling()
            subscriptionManager.stopListening()
        }
    }
}
