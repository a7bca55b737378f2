/*
 * Binds one play queue entry onto a recycled AccessibleViewHolder, either editable (drag handle,
 * delete) or read-only. bind runs in a fixed order: it installs the recycle cleanup first, then
 * sets up the handle, artwork, titles, playback state, progress and text layout, and finally
 * long-press accessibility. Several steps register callbacks on the shared PlaybackViewModel that
 * capture the holder, so later model changes redraw these same views until the recycle callback
 * detaches them. Reorder and delete leave through the optional constructor listeners. Artwork
 * loads asynchronously and is dropped if the component has since been given another URL.
 */
package app.playqueue4

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cells.CellLayoutProvider
import app.common2.altThemedDialogBuilderFactory
import app.common2.isTouchExplorationEnabled
import app.container4.PlaybackViewModel
import app.home.modules.AccessibleViewHolder
import app.home.modules.CellBinder
import app.home.modules.PlayableCellBinder
import app.home.modules.PlayableCellBinderProvider
import app.image3.FetchedImage
import app.message.core.MessageHandler
import app.playqueue3.PlayQueueItem
import app.textlayout.LineCountSpec
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import com.quarator.sounds.R
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import result.LegacyResult
import java.net.URL

class PlayQueueItemBinder(
    private val playQueueListItem: PlayQueueItem.Playable,
    private val messageHandler: MessageHandler,
    private val itemTextLayouterProvider: TextLayouterFactory,
    private val cellLayoutProvider: CellLayoutProvider,
    private val playableCellBinderProvider: PlayableCellBinderProvider,
    private val onItemReorderButtonClickListener: ((AccessibleViewHolder) -> Unit)?,
    private val onItemDeleteListener: ((AccessibleViewHolder) -> Unit)?
) : CellBinder<AccessibleViewHolder> {
    private val viewModel: PlaybackViewModel = playQueueListItem.playableViewModel

    override fun bind(holder: AccessibleViewHolder) {

        // Set before any view model callback is attached, so a recycled holder stops receiving
        // onCompleted and playing-state updates meant for this item.
        bindRecycle(holder)
        bindImageView(holder)
        bindCover(holder)

        // Bind the metadata values
        val playableCellBinder = playableCellBinderProvider.binder
        playableCellBinder.bindMessageHandler(holder, messageHandler, viewModel)
        playableCellBinder.bindTitles(holder, viewModel)
        bindCellBinder(holder, playableCellBinder)

        bindProgress(holder)

        bindTextLayout(itemTextLayouterProvider, holder)

        bindLongClick(holder)
    }

    private fun bindCover(
        holder: AccessibleViewHolder
    ) {
        // Artwork is bound only when the holder has a ctaContainer and createCellLayout returns a
        // component. Otherwise holder.imageComponent keeps whatever it held before and no image is
        // requested.
        holder.ctaContainer?.let {
            val imageComponent = cellLayoutProvider.createCellLayout(it, viewModel.metadata.isLive)
            if (imageComponent != null) {
                holder.imageComponent = imageComponent
                bindImageInto(
                    imageComponent = imageComponent,
                    imageURL = viewModel.metadata.playableImageUrl,
                    resources = holder.resources
                )
            }
        }
    }

    private fun bindCellBinder(
        holder: AccessibleViewHolder,
        playableCellBinder: PlayableCellBinder
    ) {
        // The listener redraws playback state on later changes, and the direct call below renders
        // the current state immediately.
        viewModel.setOnPlayingChanged {
            playableCellBinder.bindPlaybackState(
                holder,
                viewModel.isCurrentlyPlaying(),
                viewModel.isPlaying,
                viewModel.metadata,
                viewModel
            )
        }

        playableCellBinder.bindPlaybackState(
            holder,
            viewModel.isCurrentlyPlaying(),
            viewModel.isPlaying,
            viewModel.metadata,
            viewModel
        )
    }

    private fun bindProgress(
        holder: AccessibleViewHolder
    ) {
        // The plain progress bar is always hidden, and durationProgressBar shows progress instead.
        // onCompleted reruns updateDuration so the bar refreshes when playback finishes.
        holder.progressBar?.visibility = View.GONE
        viewModel.onCompleted = {
            updateDuration(holder)
        }
        updateDuration(holder)
    }

    private fun bindImageView(holder: AccessibleViewHolder) {
        // Only editable items get a visible drag handle, a touch listener and an accessibility
        // description. Read-only items just hide the handle.
        if (playQueueListItem.isEditable) {
            holder.shortcutView?.visibility = View.VISIBLE
            holder.shortcutView?.let {
                bindTouchListener(it, holder)
            }
            holder.shortcutView?.let { setCtaDescription(it, viewModel.metadata) }
        } else {
            holder.shortcutView?.visibility = View.GONE
        }
    }

    private fun bindTouchListener(imageView: View, holder: AccessibleViewHolder) {
        // Every event is consumed by returning true, so a reorder starts on ACTION_DOWN without
        // waiting for a click. performClick on ACTION_UP keeps the view's click semantics for
        // accessibility. A negative bindingAdapterPosition means the holder has no adapter
        // position, and then no reorder is started.
        @SuppressLint("ClickableViewAccessibility")
        imageView.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Touch down starts a reorder while the holder still has a valid position
                    if (holder.bindingAdapterPosition >= 0) {
                        onItemReorderButtonClickListener?.invoke(holder)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    v.performClick()
                }
                else -> {}
            }
            true
        }
    }

    private fun bindRecycle(holder: AccessibleViewHolder) {
        holder.recycleCallback = {
            viewModel.onCompleted = null
            viewModel.setOnPlayingChanged(null)
        }
    }

    private fun updateDuration(
        holder: AccessibleViewHolder
    ) {
        // When a percentage exists it goes through toInt, which truncates toward zero (42.9
        // becomes 42). When it is null, the resume text and the release date label are shown
        // instead, and the label may itself be null.
        val time = viewModel.progressPercent
        if (time != null) {
            val progressPercent = time.toInt()
            holder.durationProgressBar?.updateProgress(
                progressPercent,
                viewModel.progressLabel,
                viewModel.isDownloaded
            )
        } else {
            holder.durationProgressBar?.setDurationInfo(viewModel.getResumeText(holder.resources),viewModel.metadata.releaseDate?.label)
        }
    }

    private fun setCtaDescription(cellButtonCTA: View, metadata: PlayableMetadata?) {
        // The view's contentDescription stays generic, while the delegate gets the fuller text:
        // the action string and the titles joined with single spaces. listOfNotNull drops missing
        // titles, so a primary title "T" with no secondary title gives the action string followed
        // by " T".
        cellButtonCTA.contentDescription = cellButtonCTA.resources.getString(R.string.button_shortcut_cell_button_desc)

        val description = listOfNotNull(
            cellButtonCTA.resources.getString(R.string.button_shortcut_cell_button_action),
            metadata?.primaryTitle,
            metadata?.secondaryTitle
        ).joinToString(" ")

        cellButtonCTA.accessibilityDelegate = AccessibilityDelegateBuilder().createDelegate(description)
    }

    private fun bindLongClick(holder: AccessibleViewHolder) {
        // Custom reorder/delete accessibility actions and the long-press delete dialog apply only
        // when the item is editable and touch exploration is on. In every other case long clicks
        // are switched off on the root view.
        if (playQueueListItem.isEditable && holder.rootView.context.isTouchExplorationEnabled) {
            val reorderDescription = holder.rootView.context.resources.getString(R.string.play_queue_move_cell)
            val deleteDescription = holder.rootView.context.resources.getString(R.string.skiplimit_remove_item)
            holder.setAccessibilityActions(reorderDescription, deleteDescription)

            holder.rootView.setOnLongClickListener {
                showDeleteDialog(holder)
                true
            }
        } else {
            holder.rootView.isLongClickable = false
        }
    }

    private fun bindTextLayout(
        layouterProvider: TextLayouterFactory,
        holder: AccessibleViewHolder
    ) {
        val titleTextView = holder.titleView
        // Both views are force-cast, so a holder whose subtitle or date view is not a TextView
        // throws ClassCastException here. The layouter fits the three views to a three-line budget
        // and renders against the root view.
        val subtitleTextView = holder.subtitleView as TextView
        val dateTextView = holder.dateView as TextView

        val options = layouterProvider.createLayouter(
            primaryTitleView = titleTextView,
            secondaryTitleView = subtitleTextView,
            tertiaryTitleView = dateTextView,
            spec = LineCountSpec.THREE_LINES
        )

        val rootView = holder.rootView
        options.renderOnPreDraw(rootView)
    }

    /**
     * Confirming calls the delete listener before dismissing, and Cancel only cancels the dialog.
     * No removal happens unless the positive button is pressed.
     */
    private fun showDeleteDialog(holder: AccessibleViewHolder) {
        val builder = holder.rootView.context.altThemedDialogBuilderFactory()
            .setTitle(R.string.remove_from_play_queue_query)
            .setPositiveButton(R.string.remove_from_play_queue) { dialogInterface, _ ->
                invokeDeleteListener(holder)
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
        builder.show()
    }

    private fun invokeDeleteListener(holder: AccessibleViewHolder) {
        onItemDeleteListener?.invoke(holder)
    }

    private fun bindImageInto(
            imageComponent: NowPlayingArtwork,
            imageURL: URL,
            resources: Resources
    ) {
        // The URL is recorded on the component before the request so applyImage can tell whether
        // the component still expects this image. The same dimension is used for width and height,
        // so the request is square.
        imageComponent.setImageUrl(imageURL)
        val imageSize = resources.getDimensionPixelSize(R.dimen.play_queue_cell_image_size)

        viewModel.requestPlayableImage(imageSize, imageSize) { result ->
            applyImage(result, imageComponent, imageURL, imageSize, resources)
        }
    }

    private fun applyImage(result: LegacyResult<FetchedImage>, imageComponent: NowPlayingArtwork, imageURL: URL, imageSize: Int, resources: Resources) {
        // A recycled holder may have been given another URL before the callback arrives, and then
        // this result is ignored. Failed results are ignored as well. Cached images get their
        // alpha set directly, while freshly fetched ones fade in.
        if (imageComponent.hasArtworkUrl(imageURL)) {
            if (result is LegacyResult.LegacySuccess) {
                val image = result.payload
                imageComponent.setArtwork(imageComponent.imageFactory.create(imageSize, resources, image.bitmap))
                if (image.fromCache) {
                    imageComponent.setArtworkAlpha()
                } else {
                    imageComponent.fadeInArtwork()
                }
            }
        }
    }
}
