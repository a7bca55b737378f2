/*
 * Hosts the player overlay: it inflates the layout, builds a PlayerPresenter once the application
 * has bootstrapped, and sends each message on its bus to that presenter, to a dialog, or to a
 * parent handler. Handlers are registered in onViewCreated, and the presenter is created in
 * onStart. The presenter is attached as a lifecycle observer in onStart, detached in onStop, and
 * told when the view is destroyed. Every presenter call goes through presenter?., so messages that
 * arrive before the first presenter exists are dropped.
 */
package app.sounds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.common2.showDialog
import app.container4.FullPlayerViewModel
import app.message.core.MessageHandler
import app.message.core.MessageHandlerProvider
import app.message.core.MessageMarshal
import app.messages.ShowSleepTimerOptionsMessage
import app.messages.PlayOrPauseContainerMessage
import app.messages.PlayOrPauseItemMessage
import app.messages.ShareContentMessage as ShareContent
import app.messages.ShowContainerPageMessage as ShowContainerPage
import app.messages.ShowEpisodeDetailPageMessage
import app.messages.ShowScheduleMessage
import app.playqueue.PlayOrPauseExistingPlayQueueMessage
import app.playqueue.close.CancelMessage
import app.playqueue.close.ConfirmMessage
import app.playqueue2.PlayQueueFragment
import app.playqueue2.PlayQueueSheet
import app.player.DefaultPlayerMetadataPresenterFactory
import app.player.PlayerMetadataPresenter
import app.player.PlayerPresenter
import app.player.PlayerPresenterFactoryImpl
import app.player.controls.DragControl
import app.player.controls.LayoutControlsFactory
import app.sleeptimer.SleepTimerOptionsFragment
import app.ui.binding.FrameLayoutBinding
import com.quarator.sounds.R
import com.quarator.sounds.SoundsApplication
import com.quarator.sounds.ui.view.widget.CustomBottomSheetBehaviour
import messages.CollapsePlayerMessage
import playback.speed.options.VariableSpeedPlaybackOptionsFragment

class PlayerOverlayFragment : Fragment(), MessageHandlerProvider {
    /**
     * Anything that asks this provider for a handler gets the same messageBus that the handlers
     * below are registered on.
     */
    override val messageHandler: MessageHandler get() = messageBus

    /**
     * Stays null until the first bootstrap callback runs. A new instance replaces it on each
     * start, and it is not cleared on stop.
     */
    private var presenter: PlayerPresenter? = null

    private val messageBus : MessageMarshal = MessageMarshal(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_player_wrap_content, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter stays in the field after this call, so a later onStart swaps it out rather
        // than reusing it.
        presenter?.onViewDestroyed()
    }

    override fun onStart() {
        super.onStart()

        // If there is no view, no presenter is built for this start.
        view?.let { view ->

            val dragControl = object : DragControl {
                // Finds the bottom sheet in the hosting activity each time it is called. If the
                // fragment has no activity, the call does nothing.
                override fun setDragEnabled(isEnabled: Boolean) {
                    activity?.let {
                        val bottomSheet: View = it.findViewById(R.id.player_overlay_root)
                        val behaviour = CustomBottomSheetBehaviour.from(bottomSheet)
                        behaviour.setAllowUserDragging(isEnabled)
                    }
                }
            }

            // Despite its name, this holds the application context. Setup only continues if that
            // context is a SoundsApplication.
            val soundsActivity = context?.applicationContext

            if (soundsActivity is SoundsApplication) {
                // The callback may run after onStart has returned, which is why isAdded is checked
                // before any resources or lifecycle are used.
                soundsActivity.whenBootstrapped { soundsContext ->
                    activity?.let {
                        // The ViewModel is scoped to the activity, not this fragment, and is built
                        // with the factory from the bootstrapped context.
                        val viewModel by it.viewModels<FullPlayerViewModel> { soundsContext.viewFactory }
                        if (isAdded) {
                            val mViewModel = viewModel
                            val controlsFactory = LayoutControlsFactory(FrameLayoutBinding.bind(view), dragControl) {
                                mViewModel.logOpenCastDialog()
                            }
                            val largeSize = resources.getDimensionPixelSize(R.dimen.medium_component_dimensions)
                            // The small size is the large size reduced by the imageRatio fraction.
                            // For example, a large size of 100 px with a ratio of 0.25 gives 75.0,
                            // which becomes 75 after toInt truncates it.
                            val smallSize = largeSize * (1 - ResourcesCompat.getFloat(resources, R.dimen.imageRatio))

                            val viewSpecification = PlayerMetadataPresenter.PlayerMetadataViewSpecification(largeSize, smallSize.toInt())
                            val newPresenter = PlayerPresenter(
                                    mViewModel,
                                    controlsFactory,
                                    messageBus,
                                    viewSpecification,
                                    PlayerPresenterFactoryImpl(),
                                    DefaultPlayerMetadataPresenterFactory()
                            )
                            // The speed dialog is shown on the parent fragment manager, not this
                            // fragment's own manager.
                            newPresenter.setOnVariableSpeedClicked {
                                VariableSpeedPlaybackOptionsFragment().showDialog(parentFragmentManager, "VariableSpeedPlaybackOptionsFragment")
                            }

                            // Any earlier presenter is unhooked first. Without this, both the old
                            // and new presenters would keep receiving lifecycle events.
                            presenter?.let { lifecycle.removeObserver(it) }
                            lifecycle.addObserver(newPresenter)
                            presenter = newPresenter
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the lifecycle observer is removed here. The presenter field is kept, so messages
        // that arrive while stopped still reach it.
        presenter?.let {
            lifecycle.removeObserver(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Item plays pass forcePlayFromLiveEdge through and fix the last two flags as false and
        // true. Existing-queue plays fix forcePlayFromLiveEdge as false, pass the
        // queue-interaction flag, and set the last flag to false.
        messageBus.setMessageHandler<PlayOrPauseItemMessage> { message ->
            presenter?.playItem(message.playableId, message.metadata, message.statsContext, message.forcePlayFromLiveEdge, false, true)
        }
        messageBus.setMessageHandler<PlayOrPauseExistingPlayQueueMessage> { message ->
            presenter?.playItem(message.playableId, message.metadata, message.statsContext, false, message.isPlayQueueInteraction, false)
        }
        messageBus.setMessageHandler<PlayOrPauseContainerMessage> { message ->
            presenter?.playContainer(
                    message.containerId,
                    message.containerTitle,
                    message.statsContext,
                    message.isPlayQueueInteraction,
                    message.playableToStart
            )
        }
        // The presenter is told when sharing finishes, and it receives whatever result shareText
        // passes to the callback.
        messageBus.setMessageHandler<ShareContent> { message ->
            shareText(
                    message.shareContentItem.subject, message.shareContentItem.body, message.shareContentItem.appChoiceTitle
            ) {
                presenter?.onShareComplete(it)
            }
        }
        // These messages are passed on to the parent handler
        messageBus.createBinding().let { handlerBinding ->
            handlerBinding.messageMarshal.setMessageHandler<CollapsePlayerMessage> { message ->
                handlerBinding.parentHandlerProvider.invoke()?.handleMessage(message)
            }
            // The parent provider is invoked for each message, so the parent is looked up when the
            // message is delivered. If it returns null, the message is dropped.
            handlerBinding.messageMarshal.setMessageHandler<ShowScheduleMessage> { message ->
                handlerBinding.parentHandlerProvider.invoke()?.handleMessage(message)
            }
            handlerBinding.messageMarshal.setMessageHandler<ShowContainerPage> { message ->
                handlerBinding.parentHandlerProvider.invoke()?.handleMessage(message)
            }
            handlerBinding.messageMarshal.setMessageHandler<ShowEpisodeDetailPageMessage> { message ->
                handlerBinding.parentHandlerProvider.invoke()?.handleMessage(message)
            }
        }
        // The sleep timer options are shown as a dialog tagged "SleepTimerOptionsFragment".
        messageBus.setMessageHandler<ShowSleepTimerOptionsMessage> {
            SleepTimerOptionsFragment().showDialog(parentFragmentManager, "SleepTimerOptionsFragment")
        }
        // Confirm opens PlayQueueFragment and Cancel opens PlayQueueSheet, each under its own tag.
        // In both cases the presenter is then told that the play queue was shown.
        messageBus.setMessageHandler<ConfirmMessage> {
            PlayQueueFragment().showDialog(parentFragmentManager, "UserControlledPlayQueueFragment")
            presenter?.onPlayQueueShown()
        }
        messageBus.setMessageHandler<CancelMessage> {

            PlayQueueSheet().showDialog(parentFragmentManager, "CuratedPlayQueueFragment")
            presenter?.onPlayQueueShown()
        }
    }

}
