/*
 * Turns metadata and player state into PlaybackState values and drives playback for a chosen
 * episode. Every query and each flow emission goes through resolveState, which reads the current
 * metadata and the service's supported and enabled flags at call time, so answers reflect the
 * moment of the call. Playing an episode looks it up in storage, initialises the play queue with
 * the current header's container context, and then asks the controller to play.
 */
package app.nowplaying

import app.metadata.MetadataStorage
import app.availability.PlaybackController
import app.availability.PlaybackRequestFactory
import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.container2.EpisodeIdentifier
import app.playback.model.MetadataChangeEvent
import app.playback.model.PlayerState
import app.playqueue9.PlayQueueInitialiser
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import playback.control.PlaybackEventListener

class PlaybackMetadataSourceImpl(
  val metadataInfo: MetadataInfo,
  val playbackInfo: PlaybackService,
  private val playbackServiceCommandable: PlaybackController,
  private val playQueueInitialisation: PlayQueueInitialiser,
  private val playRequestFactory: PlaybackRequestFactory,
  private val metadataStorage: MetadataStorage
) : PlaybackMetadataSource {
  /**
   * Each collector registers its own pair of listeners. The current state is sent first, then
   * every metadata or player state change sends a freshly resolved state, and cancelling
   * collection unregisters both listeners.
   */
  override val metadataFlow: Flow<PlaybackState> = callbackFlow {
    fun sendCurrentState() = trySend(resolveState(metadataInfo.metadata))

    val metadataObserver: (MetadataChangeEvent) -> Unit = { sendCurrentState() }
    val playbackObserver = object : PlaybackEventListener {
      override fun onStateChanged(newState: PlayerState) {
        sendCurrentState()
      }
    }

    sendCurrentState()
    metadataInfo.addListener(metadataObserver)
    playbackInfo.addObserver(playbackObserver)

    awaitClose {
      metadataInfo.removeListener(metadataObserver)
      playbackInfo.removeObserver(playbackObserver)
    }
  }

  /**
   * Gives Idle when the service is neither supported nor enabled, or when there is no metadata.
   * With metadata it gives Playing if the service is supported and Paused otherwise; for example,
   * enabled but unsupported gives Paused.
   */
  private fun resolveState(currentMetadata: ContentItem.Playable?): PlaybackState = when {
    !playbackInfo.isSupported() && !playbackInfo.isEnabled() -> PlaybackState.Idle
    currentMetadata != null -> {
      val identifier = currentMetadata.id.toIdentifier()
      if (playbackInfo.isSupported()) {
        PlaybackState.Playing(identifier)
      } else {
        PlaybackState.Paused(identifier)
      }
    }
    else -> PlaybackState.Idle
  }

  /**
   * A null id also matches when the service is available and the metadata is absent or has no
   * parent container media identifier.
   */
  override fun isLoadedId(id: String?): Boolean =
    playbackInfo.isAvailable() && metadataInfo.metadata?.toMediaId() == id

  override fun isCurrentItem(id: EpisodeIdentifier): Boolean {
    val state = resolveState(metadataInfo.metadata)
    val playing = (state as? PlaybackState.Playing)?.identifier
    val paused = (state as? PlaybackState.Paused)?.identifier
    return playing == id || paused == id
  }

  override fun isPlayingId(id: String?): Boolean =
    playbackInfo.isSupported() && metadataInfo.metadata?.toMediaId() == id

  override suspend fun pause() {
    val playbackController = playbackServiceCommandable
    playbackController.pause()
  }

  /**
   * Does nothing if the episode is not in storage or there is no current header. The queue is
   * initialised before play is requested, and a header whose data is not a container gives a null
   * context.
   */
  override suspend fun play(id: EpisodeIdentifier) {
    val item = metadataStorage.findPlayable(id)

    if (item != null) {
      val header = metadataStorage.currentHeader()
      if (header != null) {
        val playRequest = playRequestFactory.createRequest(item, alwaysPlayLiveFromLiveEdge = true, ignoreSavedPosition = false)
        val containerId = (header.data as? ContentItem.Container)?.id
        playQueueInitialisation.initialiseUnpopulatedPlayQueueFromPlayable(
          item,
          containerId.toContainerContext(),
          null,
        )

        playbackServiceCommandable.play(
          playRequest = playRequest,
          metadata = item,
          shouldShowStoredPositionDuringLoad = true,
          mediaContext = null,
        )
      }
    }
  }

  override fun isPlayingItem(id: EpisodeIdentifier): Boolean =
    (resolveState(metadataInfo.metadata) as? PlaybackState.Playing)?.identifier == id

  fun ContentItem.Playable.toMediaId(): String? = parentContainerId?.containerId?.mediaIdentifier?.value

  fun ProgrammeId.toIdentifier(): EpisodeIdentifier {
    return EpisodeIdentifier(pid.value, vpid.value)
  }
}
