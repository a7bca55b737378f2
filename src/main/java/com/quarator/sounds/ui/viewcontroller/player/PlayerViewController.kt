/*
 * Drives a player container view from a full player view model. It rebuilds live or on-demand
 * child controllers to match the current item's metadata, and it turns item, container and title
 * requests into view model calls. As a lifecycle observer, it adds the playing and metadata
 * listeners and registers the view model's listeners on start, then builds views for any metadata
 * already loaded. On stop it removes those listeners and idles the child controllers. The two
 * child controller fields are the shared state: refreshViews replaces them and release clears
 * them.
 */
package com.quarator.sounds.ui.viewcontroller.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.container4.FullPlayerViewModel

import com.quarator.sounds.legacymetadata.ContainerId
import com.quarator.sounds.legacymetadata.PlayableId
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.statscore.Click
import com.quarator.sounds.statscore.model.StatsContext

import com.quarator.sounds.ui.view.player.PlayerContainerView

import com.quarator.sounds.ui.messagehandler.MessageMarshal

import messages.ExpandPlayerMessage

class PlayerViewController constructor(private val viewModel: FullPlayerViewModel,
                                       private val playerContainerView: PlayerContainerView,
                                       private val messageMarshal: MessageMarshal,
                                       private val metadataViewSpec: PlayerMetadataViewController.PlayerMetadataViewSpecification,
                                       private val playerControlsViewControllerFactory: PlayerControlsViewControllerFactory,
                                       private val playerMetadataViewControllerFactory: PlayerMetadataViewControllerFactory) : LifecycleObserver {

    /**
     * Stays null until the first refreshViews with metadata; each refresh replaces it, and release
     * sets it back to null.
     */
    private var controlsViewController: PlayerLifecycle? = null
    private var metadataViewController: PlayerMetadataViewController? = null
    /**
     * Only read inside refreshViews, so a callback set after the views are built reaches the
     * controls only at the next refresh.
     */
    private var playbackCallback: (() -> Unit)? = null

    /**
     * Only a change to playing is forwarded; a change to not playing is ignored.
     */
    private val playingChangedListener: (Boolean) -> Unit = { isPlaying: Boolean ->
        if (isPlaying) {
            viewModel.onPlaybackStarted()
        }
    }

    /**
     * A null current metadata leaves the existing child controllers untouched.
     */
    private val metadataChangedListener: (Unit) -> Unit = { _: Unit ->
        val metadata = viewModel.currentMetadata
        metadata?.apply {
            refreshViews(this)
        }
    }

    /**
     * A container click posts ExpandPlayerMessage on the bus before the view model handles the click.
     */
    init {
        playerContainerView.setOnContainerClickListener {
            messageMarshal.handleMessage(ExpandPlayerMessage)
            viewModel.logClick(Click.FSP_EXPAND)
        }
        viewModel.onViewControllerCreated()
    }

    /**
     * The old controllers are stopped and detached first, so they do not keep listening alongside
     * their replacements.
     */
    private fun refreshViews(metadata: PlayableMetadata) {
        controlsViewController?.stopListening()
        metadataViewController?.detach()
        val isMetadataLive = metadata.isLive

        if (isMetadataLive) {
            val liveComponents = playerContainerView.liveViews()
            // The live branch passes the artwork view for both view arguments and never receives
            // the playback callback.
            controlsViewController = playerControlsViewControllerFactory.createLive(viewModel,
                    liveComponents.controls,
                    liveComponents.footer,
                    liveComponents.header,
                    messageMarshal)
            metadataViewController = playerMetadataViewControllerFactory.create(viewModel,
                    liveComponents.artwork,
                    liveComponents.artwork,
                    metadataViewSpec,
                    messageMarshal)
        } else {
            val onDemandComponents = playerContainerView.onDemandViews()
            // createOnDemand may return null, in which case there are no controls and the callback
            // is not applied.
            controlsViewController = playerControlsViewControllerFactory.createOnDemand(viewModel,
                    onDemandComponents.controls,
                    onDemandComponents.footer,
                    onDemandComponents.header,
                    messageMarshal)?.apply {
                setPlaybackCallback(playbackCallback)
            }
            metadataViewController = playerMetadataViewControllerFactory.create(viewModel,
                    onDemandComponents.core,
                    onDemandComponents.core,
                    metadataViewSpec,
                    messageMarshal)
        }

        // Listening starts only after both controllers exist, so neither reacts to a half-built
        // layout.
        controlsViewController?.startListening()
        metadataViewController?.attach()
    }

    fun playItem(playableId: PlayableId,
                 metadata: PlayableMetadata,
                 statsContext: StatsContext,
                 shouldResume: Boolean,
                 autoPlay: Boolean,
                 startPlaying: Boolean) {
        // All three values are read before any call changes state, so the decision below reflects
        // the player as it was when the request came in.
        val isAlreadyPlaying = viewModel.isCurrentPlayable(playableId)
        val pausedState = viewModel.isPaused
        val canResume = viewModel.canResume()

        // On change of item hide the metadata views
        if (!isAlreadyPlaying) {
            hideMetadataViews()
        }

        // If we are not already playing this item, or we want to resume and the player can,
        // then launch a play request
        // Otherwise we just toggle between pause and resume
        if (!isAlreadyPlaying || (shouldResume && canResume)) {
            viewModel.playMetadata(metadata, statsContext, autoPlay, startPlaying)
        } else {
            // Example: same item, shouldResume true but canResume false, player paused: the check
            // above fails, so playback starts again without a new play request.
            if (pausedState) {
                viewModel.startPlaybackJob()
            } else {
                viewModel.pausePlayback()
            }
        }
    }

    fun playContainer(containerId: ContainerId,
                              containerTitle: String,
                              statsContext: StatsContext,
                              autoPlay: Boolean,
                              playableId: PlayableId?) {
        // Unlike playItem there is no resume path: a container that is not playing is always
        // started afresh, otherwise play and pause toggle.
        val isAlreadyPlaying = viewModel.isContainerPlaying(containerId)

        if (!isAlreadyPlaying) {
            viewModel.playContainer(containerId, containerTitle, statsContext, autoPlay, playableId)
        } else {
            if (viewModel.isPaused) {
                viewModel.startPlaybackJob()
            } else {
                viewModel.pausePlayback()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        viewModel.playingStateChanged()
                .addListener(playingChangedListener)

        // The playing listener is added before the view model registers its own listeners, so a
        // state change raised during registration can still be seen.
        viewModel.registerListeners()
        viewModel.metadataChanged
                .addListener(metadataChangedListener)

        // Metadata may have changed while stopped with no listener attached, so the views are
        // rebuilt here from whatever is current.
        val metadata = viewModel.currentMetadata
        metadata?.apply {
            refreshViews(this)
        }
        viewModel.trackExperimentScope()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        viewModel.playingStateChanged()
                .removeListener(playingChangedListener)

        viewModel.unregisterListeners()
        // The controllers are idled but kept, and the next onStart with metadata replaces them.
        controlsViewController?.stopListening()
        metadataViewController?.detach()
        viewModel.metadataChanged
                .removeListener(metadataChangedListener)

        viewModel.onViewStopped()
    }

    private fun hideMetadataViews() {
        metadataViewController?.clearView()
    }

    fun pausePlayback() {
        viewModel.pausePlayback()
    }

    /**
     * Shows a playable by its titles until its metadata reaches the views, in place of the titles
     * of the item loaded before. When asked, the player is expanded, and the loaded item plays
     * again if it is paused.
     */
    fun showPlayable(title: String,
                     playableId: String,
                     subtitle: String?,
                     expandPlayer: Boolean,
                     startPlaying: Boolean) {
        // When nothing is loaded the left side is null, which never equals playableId, so the
        // titles path is taken.
        if (viewModel.currentMetadata?.id?.pidString != playableId) {
            hideMetadataViews()
            // Does nothing while no metadata controller exists, as before the first refresh or
            // after release.
            metadataViewController?.showTitles(title, subtitle)
        } else if (startPlaying && viewModel.isPaused) {
            viewModel.startPlaybackJob()
        }
        // Expansion is independent of the branch above and runs for new and current items alike.
        if (expandPlayer) {
            messageMarshal.handleMessage(ExpandPlayerMessage)
        }
    }

    fun openPlayQueue() {
        viewModel.logOpenPlayQueue()
    }

    /**
     * For when the views are destroyed: image results still on their way are dropped and the
     * controllers let go of the views.
     */
    fun release() {
        viewModel.clearImageCallbacks()
        controlsViewController?.stopListening()
        metadataViewController?.detach()
        // After this, hideMetadataViews and showTitles do nothing until refreshViews builds new
        // controllers.
        controlsViewController = null
        metadataViewController = null
    }

    fun updateContainerTitle(title: String?) {
        viewModel.updateContainerTitle(title)
    }

    fun dismissPlayer() {
        viewModel.endPlayback()
    }

    fun setPlaybackCallback(playbackCallback: (() -> Unit)?) {
        this.playbackCallback = playbackCallback
    }

}
