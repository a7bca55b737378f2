/*
 * Shows the play queue as a dialog and connects its title, close button, list and impression
 * tracking to view models once the application has bootstrapped. onViewCreated binds the layout
 * once and creates one MessageMarshal, then hands both to three bind methods. Each bind method
 * waits on whenBootstrapped, takes its view model from the bootstrapped context's view factory,
 * and builds its presenter only if the fragment is still added. Impression tracking is set up
 * inside the queue binding and reads the queue view model's current items.
 */
package app.playqueue2

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.common2.setDialogBackground
import app.impressions.ImpressionContainer
import app.impressions.ImpressionsBinder
import app.impressions.ImpressionsViewModel
import app.message.core.MessageMarshal
import app.playqueue.close.ClosePresenter
import app.playqueue.close.CloseViewModel
import app.playqueue.close.ImageViewCloseButton
import app.playqueue.items.ListVisibilityResolver
import app.playqueue.presenter.PlayQueueTitleViewModel
import app.playqueue.presenter.TextViewTitleView
import app.playqueue.presenter.TitlePresenter
import app.playqueue3.PlayQueueViewModel
import app.playqueue4.PlayQueuePresenter
import app.playqueue4.PlayQueueRecyclerView
import app.ui.binding.ImageRecyclerBinding
import com.quarator.sounds.SoundsApplication
import listupdate.ListDebouncer

class PlayQueueSheet : DialogFragment(R.layout.fragment_playqueue) {

    /**
     * Each presenter stays null until its bootstrap callback runs while the fragment is added, so
     * every later use goes through a safe call.
     */
    private var viewState: TitlePresenter? = null
    private var queueController: PlayQueuePresenter? = null
    private var closeController: ClosePresenter? = null
    private var presenter: ImpressionsBinder? = null

    override fun onCancel(dialog: DialogInterface) {

        super.onCancel(dialog)

        // A back press or outside touch goes through the close presenter; before bootstrap
        // finishes, only the default cancel happens.
        closeController?.close()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // setStyle must run before DialogFragment builds its dialog, which is why it sits in
        // onCreate rather than a later callback.
        setStyle(STYLE_NO_TITLE, R.style.Sounds_Content_PlayQueue)

    }

    override fun onDestroyView() {

        super.onDestroyView()

        // Both of these hold on to the binding's RecyclerView, so they are stopped when the view
        // goes away.
        queueController?.release()

        presenter?.stopImpressions()

    }

    override fun onResume() {

        super.onResume()

        with(resources) {

            // The dialog background is replaced only when this boolean resource is true; otherwise
            // the style's background stays. Because this runs in onResume, it is reapplied on
            // every resume.
            if (getBoolean(app.ui.resources.R.bool.video_feature_flag)) {

                setDialogBackground(this@PlayQueueSheet, R.drawable.playqueue_video_background)

            }

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val binding = ImageRecyclerBinding.bind(view)

        // One marshal is shared by the close and queue presenters.
        val decorator = MessageMarshal(this)

        bindClose(binding, decorator)

        bindViewState(binding)

        bindQueue(binding, decorator)

    }

    private fun bindViewState(binding: ImageRecyclerBinding) {

        val application = context?.applicationContext

        if (application is SoundsApplication) {

            application.whenBootstrapped { soundsContext ->

                val viewModel: PlayQueueTitleViewModel by viewModels { soundsContext.viewFactory }

                // The by viewModels delegate is lazy, so the view model is only created when the
                // presenter is built, after this check.
                if (isAdded) {

                    viewState = TitlePresenter(TextViewTitleView(binding), viewModel)

                }

            }

        }

    }

    private fun bindQueue(binding: ImageRecyclerBinding, decorator: MessageMarshal) {

        val application = context?.applicationContext

        if (application is SoundsApplication) {

            application.whenBootstrapped { soundsContext ->

                val viewModel: PlayQueueViewModel by viewModels { soundsContext.viewFactory }

                if (isAdded) {

                    val recyclerView = PlayQueueRecyclerView(binding.recyclerView, decorator)

                    // The debouncer runs in the view model's scope, so its work is tied to the
                    // view model rather than to the view.
                    val debouncer = ListDebouncer(viewModel, viewModel.viewModelScope)

                    // viewLifecycleOwner ties the presenter's observation to the view's lifetime,
                    // not the fragment's.
                    queueController = PlayQueuePresenter(viewModel, decorator, recyclerView, debouncer, viewLifecycleOwner)

                    // Impressions are resolved against the items the queue holds when they are checked
                    viewModel.let { queueViewModel ->

                        (context?.applicationContext as? SoundsApplication)?.whenBootstrapped { soundsContext ->

                            val viewModel: ImpressionsViewModel by viewModels { soundsContext.viewFactory }

                            // Impressions are tracked even when the queue has no items yet.
                            if (isAdded) {

                                // The queue view model is kept as queueViewModel because the inner
                                // viewModel name shadows it. The binder runs in the fragment's
                                // lifecycleScope.
                                presenter = ImpressionsBinder(

                                    lifecycleScope,

                                    viewModel,

                                    object : ImpressionContainer {

                                        // This is the same RecyclerView that the queue presenter
                                        // draws into.
                                        override fun getRecyclerView(): RecyclerView = binding.recyclerView

                                    },

                                    ListVisibilityResolver { queueViewModel.items.value.orEmpty() }

                                )

                            }

                        }

                    }

                }

            }

        }

    }

    private fun bindClose(binding: ImageRecyclerBinding, decorator: MessageMarshal) {

        val application = context?.applicationContext

        if (application is SoundsApplication) {

            application.whenBootstrapped { soundsContext ->

                val viewModel: CloseViewModel by viewModels { soundsContext.viewFactory }

                if (isAdded) {

                    val view = ImageViewCloseButton(binding.imageView)

                    // dismiss is passed in so the close presenter can close the dialog itself.
                    closeController = ClosePresenter(

                        view,

                        viewModel,

                        decorator,

                        ::dismiss

                    )

                }

            }

        }

    }

    companion object

}
