/*
 * Connects the playback session to the position repository, which works in whole seconds, and
 * converts those seconds to Duration values. Lookups map the app id and seek type to their legacy
 * forms. The result is built from the stored seconds, or is null when nothing is stored. From
 * construction onward, every position change the repository reports becomes a ProgressEvent sent
 * to every added listener.
 */
package app.playback5

import app.broadcast.ProgrammeId
import app.broadcast.VersionPid
import app.legacymetadata.mappers.LegacyPlayableIdMapper
import app.playback.model.PlaybackPosition
import app.playback.model.ProgressEvent
import app.playback3.PlaybackType
import app.playback8.PlayableWithPosition
import app.position.PlaybackPositionRepository
import playback.control.PlaybackSession
import java.time.Duration

class PlaybackPositionAdapter(
  private val playbackPositionService: PlaybackPositionRepository,
  private val legacyPlayableIdAdapter: LegacyPlayableIdMapper
) : PlaybackSession {
  private val listeners: MutableList<(ProgressEvent) -> Unit> = mutableListOf()

  init {
    // Registered at construction, so changes reported before any listener is added reach nobody.
    playbackPositionService.addListener(PositionChangeListener())
  }

  override fun addStateListener(listener: (ProgressEvent) -> Unit) {
    listeners.add(listener)
  }

  override fun release() {
    playbackPositionService.refreshPosition()
  }

  override fun resolveRequest(
    playableId: ProgrammeId,
    requestedPositionType: PlaybackSession.SeekPositionType
  ): PlaybackPosition? {
    val legacyPlayableId = legacyPlayableIdAdapter.toLegacyPlayableId(playableId)
    // Each session seek type maps to the legacy PlaybackType with the same name.
    val positionType =
      when (requestedPositionType) {
        PlaybackSession.SeekPositionType.LIVE_PLAY_HEAD -> PlaybackType.LIVE_PLAY_HEAD
        PlaybackSession.SeekPositionType.ON_DEMAND -> PlaybackType.ON_DEMAND
      }
    val legacyPosition = playbackPositionService.getPlaybackPosition(legacyPlayableId, positionType)
    return legacyPosition?.let {
      // For example, stored values of 90 and 1800 give a position of PT1M30S and a duration of
      // PT30M. startTime is null when there is no timestamp.
      PlaybackPosition(
          position = Duration.ofSeconds(legacyPosition.playPositionSeconds.toLong()),
          duration = Duration.ofSeconds(legacyPosition.durationSeconds.toLong()),
          startTime = legacyPosition.timeStamp?.let { Duration.ofSeconds(it.toLong()) },
          isComplete = legacyPosition.isNearEnd
        )
    }
  }
  private inner class PositionChangeListener : (PlayableWithPosition) -> Unit {

    override fun invoke(legacyPosition: PlayableWithPosition) {
      val versionPid = VersionPid(value = legacyPosition.vpid.stringValue)
      val progressEvent =
        ProgressEvent(
          versionPid = versionPid,
          position = Duration.ofSeconds(legacyPosition.positionSeconds.toLong()),
          duration = Duration.ofSeconds(legacyPosition.durationSeconds.toLong())
        )
      // Listeners run in the order they were added, all receiving the same event object.
      listeners.forEach { it.invoke(progressEvent) }
    }
  }
}
