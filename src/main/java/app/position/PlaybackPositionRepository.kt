/*
 * Bridges stored playback positions to UI callers. It listens to PlaybackPositionEmitterService
 * and republishes each change as a PlayableWithPosition. Its lookups first map legacy playable ids
 * through LegacyPlayableIdMapper, then query the emitter. Global listeners hear only changes for
 * the item that MetadataChangeObserver reports as current, while per-vpid listeners hear changes
 * for their own vpid whatever is playing. refreshPosition pushes the current on-demand position to
 * global listeners, or seeds a zero position when none is stored.
 */
package app.position

import android.content.res.Resources
import app.debounce.ChangeNotifier
import app.common2.ChangeNotifierImpl
import app.common2.toInt
import app.legacymetadata.mappers.LegacyPlayableIdMapper
import app.playback3.PlaybackType
import app.playback3.PositionUpdate
import app.playback3.progressPercent
import app.playback4.PlaybackPositionEmitterService
import app.playback4.PlaybackPositionReceiverService
import app.playback5.MetadataChangeObserver
import app.playback8.PlayableDownloadItem
import app.playback8.PlayableWithPosition
import app.ui.util.DurationFormatter
import com.quarator.sounds.legacymetadata.Vpid
import java.util.concurrent.CopyOnWriteArrayList

class PlaybackPositionRepository(
        private val playbackPositionEmitterService: PlaybackPositionEmitterService,
        private val playbackPositionReceiverService: PlaybackPositionReceiverService,
        private val metadataService: MetadataChangeObserver,
        private val legacyPlayableIdAdapter: LegacyPlayableIdMapper,
        private val timeFormatter: DurationFormatter
) {

    /**
     * Copy-on-write, so listeners can be added or removed while the emitter callback is iterating,
     * without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<(PlayableWithPosition) -> Unit>()
    /**
     * Holds one ChangeNotifier per vpid. Entries are created by addVpidListener and dropped by
     * removeVpidListener once empty, so a vpid with no entry has no listeners.
     */
    private var listenersByVpid = mutableMapOf<Vpid, ChangeNotifier<PlayableWithPosition>>()

    init {
        // Registered once at construction. Each emitted position is rebuilt with a legacy Vpid and
        // whole-second values before fan-out.
        playbackPositionEmitterService.addListener { position ->
            val playableWithPosition = PlayableWithPosition(
                    vpid = com.quarator.sounds.legacymetadata.Vpid(position.playableId.vpid.value),
                    positionSeconds = toInt(position.position.seconds),
                    durationSeconds = toInt(position.duration.seconds)
            )
            val currentMetadataVpid = metadataService.currentMetadata?.id?.vpid
            // When nothing is playing, currentMetadataVpid is null, so the global listeners are
            // skipped while per-vpid listeners still run below.
            if (currentMetadataVpid == playableWithPosition.vpid) {
                for (listener in listeners) {
                    listener(playableWithPosition)
                }
            }
            listenersByVpid[playableWithPosition.vpid]?.notifyListeners(playableWithPosition)
        }
    }

    /**
     * Both live playback types map to LIVE and only ON_DEMAND maps to EPISODE. The when expression
     * has no else, so it must cover every PlaybackType.
     */
    private fun toMetadataType(positionType: PlaybackType): com.quarator.sounds.legacymetadata.PlayableMetadataType {
        return when(positionType) {
            PlaybackType.LIVE_EDGE -> com.quarator.sounds.legacymetadata.PlayableMetadataType.LIVE
            PlaybackType.LIVE_PLAY_HEAD -> com.quarator.sounds.legacymetadata.PlayableMetadataType.LIVE
            PlaybackType.ON_DEMAND -> com.quarator.sounds.legacymetadata.PlayableMetadataType.EPISODE
        }
    }

    fun addListener(listener: (PlayableWithPosition) -> Unit) {
        listeners.add(listener)
    }

    fun addVpidListener(vpid: com.quarator.sounds.legacymetadata.Vpid, listener: (PlayableWithPosition) -> Unit) {
        // Get-or-create: the first listener for a vpid creates its ChangeNotifierImpl.
        var changeNotifier = listenersByVpid[vpid]
        if (changeNotifier == null) {
            changeNotifier = ChangeNotifierImpl()
            listenersByVpid[vpid] = changeNotifier
        }
        changeNotifier.addListener(listener)
    }

    fun getProgressSeconds(
            playableId: com.quarator.sounds.legacymetadata.PlayableId,
            playableType: com.quarator.sounds.legacymetadata.PlayableMetadataType
    ): Int? {
        var legacyMetadata = legacyPlayableIdAdapter.fromLegacyPlayableId(playableId, playableType)
        return playbackPositionEmitterService.getDurationMinutes(legacyMetadata)
    }

    fun getPositionLabel(
            playableId: com.quarator.sounds.legacymetadata.PlayableId,
            playableType: com.quarator.sounds.legacymetadata.PlayableMetadataType,
            resources: Resources
    ): String? {
        val playbackPosition = playbackPositionEmitterService.getPosition(legacyPlayableIdAdapter.fromLegacyPlayableId(playableId, playableType), PlaybackType.ON_DEMAND)
        // This when runs on a nullable Boolean. true gives the finished label, false gives the
        // time-left label, and null (no stored position) gives null. For example, a duration of
        // 3600 s at position 1500 s formats 2100 s.
        return when (playbackPosition?.isNearEnd()) {
            true -> resources.getString(R.string.tile_playback_position_finished)
            false -> resources.getString(R.string.tile_playback_position_time_left, timeFormatter.formatMinutesWords(toInt(playbackPosition.duration.seconds - playbackPosition.position.seconds), resources))
            else -> null
        }
    }

    /**
     * The legacy id is mapped with the metadata type that matches positionType, so live types look
     * up LIVE and ON_DEMAND looks up EPISODE. timeStamp is null when the stored position has no
     * start time.
     */
    fun getPlaybackPosition(
            playableId: com.quarator.sounds.legacymetadata.PlayableId,
            positionType: PlaybackType,
    ): PlayableDownloadItem? = playbackPositionEmitterService.getPosition(
        legacyPlayableIdAdapter.fromLegacyPlayableId(playableId, toMetadataType(positionType)), positionType
    )?.let {
        PlayableDownloadItem(
            playPositionSeconds = toInt(it.position.seconds),
            isNearEnd = it.isNearEnd(),
            durationSeconds = toInt(it.duration.seconds),
            timeStamp = it.startTime?.let { startTime -> toInt(startTime.seconds) }
        )
    }

    /**
     * Returns null when no position is stored; otherwise it returns the value from progressPercent
     * on the stored position.
     */
    fun getResumeSeconds(
            playableId: com.quarator.sounds.legacymetadata.PlayableId,
            positionType: PlaybackType,
    ): Int? =
        (positionType.let {
            val metadataType = toMetadataType(it)
            val id = legacyPlayableIdAdapter.fromLegacyPlayableId(playableId, metadataType)

            playbackPositionEmitterService.getPosition(id, positionType)
        })?.progressPercent()

    fun removeListener(listener: (PlayableWithPosition) -> Unit) {
        listeners.remove(listener)
    }

    fun removeVpidListener(vpid: com.quarator.sounds.legacymetadata.Vpid, listener: (PlayableWithPosition) -> Unit) {
        val changeNotifier = listenersByVpid[vpid]
        if (changeNotifier != null) {
            changeNotifier.removeListener(listener)
            // Dropping an empty notifier stops the map from keeping vpids that nobody listens to.
            // A later addVpidListener recreates the entry.
            if (changeNotifier.isEmpty()) {
                listenersByVpid.remove(vpid)
            }
        }
    }

    fun refreshPosition() {
        val metadata = metadataService.currentMetadata ?: return
        // Live items are left alone, and only on-demand positions are refreshed.
        if (metadata.isLive) {
            return
        }
        val legacyItem = legacyPlayableIdAdapter.fromLegacyPlayableId(metadata.id, metadata.playableType)
        val position = playbackPositionEmitterService.getPosition(legacyItem, PlaybackType.ON_DEMAND)
        if (position != null) {
            val playableWithPosition = PlayableWithPosition(
                    vpid = metadata.id.vpid,
                    positionSeconds = toInt(position.position.seconds),
                    durationSeconds = toInt(position.duration.seconds)
            )
            // Unlike the emitter callback, this skips the vpid comparison because the item is
            // already current, and it does not notify per-vpid listeners.
            for (listener in listeners) {
                listener(playableWithPosition)
            }
        } else {
            // No stored position yet: record a start position for this item
            playbackPositionReceiverService.updatePosition(PositionUpdate(legacyItem, 0, metadata.duration?.inSeconds ?: 0, 0))
        }
    }
}
