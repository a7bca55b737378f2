package app.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.container4.FullPlayerViewModel
import app.message.core.MessageMarshal
import app.player.controls.ControlsFactory
import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.model.StatsContext
import messages.CollapsePlayerMessage

/**
 * Coordinates the full player: builds the live or on-demand controls for what is loaded, hands
 * them to their presenters while the screen is started, and turns play requests into view model
 * calls.
 */
class PlayerPresenter(
    private val viewModel: FullPlayerViewModel,
    private val controlsFactory: ControlsFactory,
    private val messageMarshal: MessageMarshal,
    private val viewSpecification: PlayerMetadataPresenter.PlayerMetadataViewSpecification,
    private val playerPresenterFactory: PlayerPresenterFactory,
    private val metadataPresenterFactory: PlayerMetadataPresenterFactory
) : LifecycleObserver {

    private var controlsPresenter: PlayerControlsPresenter? = null
    private var metadataPresenter: PlayerMetadataPresenter? = null
    private var onVariableSpeedClicked: (() -> Unit)? = null

    /**
     * Null metadata leaves the current views in place rather than clearing them.
     */
    private val metadataChangedListener: (Unit) -> Unit = {
        if (viewModel.currentMetadata != null) {
            refreshViews()
        }
    }

    init {
        // The header's close chevron collapses the player.
        controlsFactory.setDialogListener {
            messageMarshal.handleMessage(CollapsePlayerMessage)
            viewModel.logFspCollapse()
        }
    }

    private fun tearDownViews() {
        controlsPresenter?.unbind()
        controlsPresenter?.setCloseListener(null)
        metadataPresenter?.stop()
        controlsPresenter = null
        metadataPresenter = null
    }

    private fun refreshViews() {
        // Old presenters are torn down before they are replaced, so a refresh never leaves two
        // sets bound to the same views.
        tearDownViews()

        if (viewModel.isLiveMetadata) {
            val components = controlsFactory.createFullControls()
            controlsPresenter = playerPresenterFactory.createPresenter(
                viewModel,
                components.controls,
                components.footer,
                components.header,
                messageMarshal
            )
            metadataPresenter = metadataPresenterFactory.create(
                viewModel,
                components.artwork,
                components.header,
                viewSpecification,
                messageMarshal
            )
        } else {
            val components = controlsFactory.createCompactControls()
            controlsPresenter = playerPresenterFactory.createPresenterWithCompactControls(
                viewModel,
                components.controls,
                components.footer,
                components.header,
                messageMarshal
            )
            metadataPresenter = metadataPresenterFactory.create(
                viewModel,
                components.core,
                components.header,
                viewSpecification,
                messageMarshal
            )
        }

        controlsPresenter?.setCloseListener(onVariableSpeedClicked)
        controlsPresenter?.bind()
        metadataPresenter?.start()
    }

    fun setOnVariableSpeedClicked(listener: (() -> Unit)?) {
        onVariableSpeedClicked = listener
        controlsPresenter?.setCloseListener(listener)
    }

    /**
     * A new item is played. The item already loaded is played again only when it must start from
     * the live edge; otherwise it toggles between pause and resume.
     */
    fun playItem(
        playableId: PlayableId,
        metadata: PlayableMetadata,
        statsContext: StatsContext,
        forcePlayFromLiveEdge: Boolean,
        isPlayQueueInteraction: Boolean,
        shouldRecreatePlayQueue: Boolean
    ) {
        val isAlreadyLoaded = viewModel.isCurrentPlayable(playableId)

        // On change of item the previous item's artwork is cleared
        if (!isAlreadyLoaded) {
            metadataPresenter?.clearMetadata()
        }

        if (!isAlreadyLoaded || forcePlayFromLiveEdge) {
            viewModel.playMetadata(metadata, statsContext, isPlayQueueInteraction, shouldRecreatePlayQueue)
        } else {
            togglePlayback()
        }
    }

    fun playContainer(
        containerId: ContainerId,
        containerTitle: String,
        statsContext: StatsContext,
        isPlayQueueInteraction: Boolean,
        playableToStart: PlayableId?
    ) {
        // A container already playing only toggles between pause and resume.
        if (!viewModel.isContainerPlaying(containerId)) {
            viewModel.playContainer(containerId, containerTitle, statsContext, isPlayQueueInteraction, playableToStart)
        } else {
            togglePlayback()
        }
    }

    private fun togglePlayback() {
        if (viewModel.isPlaybackRunning()) {
            viewModel.pausePlayback()
        } else {
            viewModel.startPlaybackJob()
        }
    }

    fun onShareComplete(shareDestination: String?) {
        viewModel.logShare(shareDestination)
    }

    fun onPlayQueueShown() {
        viewModel.logOpenPlayQueue()
    }

    fun onViewDestroyed() {
        viewModel.clearImageCallbacks()
        tearDownViews()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        viewModel.registerListeners()
        viewModel.trackExperimentScope()
        viewModel.metadataChanged.addListener(metadataChangedListener)

        // Metadata may have changed while stopped, so the views are rebuilt on every start.
        if (viewModel.currentMetadata != null) {
            refreshViews()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.metadataChanged.removeListener(metadataChangedListener)
        controlsPresenter?.unbind()
        metadataPresenter?.stop()
        viewModel.unregisterListeners()
    }
}
