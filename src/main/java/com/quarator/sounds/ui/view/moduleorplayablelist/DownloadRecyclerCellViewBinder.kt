package com.quarator.sounds.ui.view.moduleorplayablelist

import app.home.modules.CellBinder
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import com.quarator.sounds.R
import app.download.DeleteDownloadDialog
import com.quarator.sounds.downloads.DownloadState
import app.message.core.MessageHandler
import app.textlayout.TextLayouterFactory
import app.textlayout.LineCountSpec
import app.cells.CellLayoutProvider
import com.quarator.sounds.ui.viewmodel.DownloadViewModel
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import com.quarator.sounds.util.createAlertDialogBuilderProvider

class DownloadRecyclerCellViewBinder(
    private val downloadViewModel: DownloadViewModel,
    private val messageHandler: MessageHandler,
    private val textLayouter: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val onActionCompleted: (() -> Unit)?,
    private val inflater: LayoutInflater? = null
) : CellBinder<DownloadCellViewHolder> {

    private val cellStyler = DownloadCellStyler()
    private val ctaHelper = CellTappedCtaHelper()
    private val statsTracker = CellButtonCtaHelper()

    /**
     * The secondary and tertiary titles are forced non-null here. A holder without them throws
     * whenever a textLayouter is given, although onBind's own setters allow null.
     */
    private fun applyTextLayout(layouter: TextLayouterFactory, holder: DownloadCellViewHolder) {
        val presentation = layouter.createLayouter(
            holder.primaryTitle(),
            holder.secondaryTitle()!!,
            holder.tertiaryTitle()!!,
            LineCountSpec.THREE_LINES
        )
        presentation.renderOnPreDraw(holder.itemView)
    }

    /**
     * The deletion is requested before the optional completion callback is notified.
     */
    private fun removeDownload() {
        downloadViewModel.deleteDownload()
        onActionCompleted?.invoke()
    }

    /**
     * For example, 5 expiry days gives the plural string with 5, 1 gives the singular string, and
     * 0 gives last chance. Negative values or values above 7 give an empty prefix. downloadLabel
     * is always appended.
     */
    private fun getAvailabilityText(resources: Resources): String {
        val daysLeft = downloadViewModel.expiryDays
        val availabilityText = when (daysLeft) {
            in 2L..7L -> resources.getString(R.string.download_availability_plural, daysLeft)
            1L -> resources.getString(R.string.download_availability_singular)
            0L -> resources.getString(R.string.download_availability_last_chance)
            else -> ""
        }

        return availabilityText + downloadViewModel.downloadLabel
    }

    private fun hideIcon(holder: DownloadCellViewHolder) {
        holder.removeButton().visibility = View.GONE
    }

    private fun clearDrawables(holder: DownloadCellViewHolder) {
        holder.statusText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * The unbind behaviour clears all three view-model callbacks. A recycled holder then stops
     * receiving updates meant for this download.
     */
    private fun prepareUnbindBehaviour(holder: DownloadCellViewHolder) {
        holder.setUnbindBehaviour {
            downloadViewModel.onStateChanged = null
            downloadViewModel.onPlayableChanged = null
            downloadViewModel.onPlaybackChanged = null
        }
    }

    private fun showIcon(holder: DownloadCellViewHolder) {
        holder.removeButton().visibility = View.VISIBLE
    }

    private fun showProgressDrawable(holder: DownloadCellViewHolder) {
        holder.statusText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_progress, 0, 0, 0)
    }

    private fun setIconVisible(holder: DownloadCellViewHolder, visible: Boolean) {
        if (visible) showIcon(holder) else hideIcon(holder)
    }

    private fun updateProgress(holder: DownloadCellViewHolder) {
        statsTracker.updateState(
            CellActionContextFactory.create(holder),
            downloadViewModel.isPlaying,
            downloadViewModel.playableMetadata
        )

        with(holder.imageComponent()) {
            // The image component is null until setImageComponent runs, or when createCellLayout
            // returned null. The play state is skipped then.
            this?.run {
                if (downloadViewModel.isPlayingThisPlayable) {
                    showPlayingState()
                    if (downloadViewModel.isPlaying) {
                        showPause()
                    } else {
                        showPlay()
                    }
                } else {
                    hidePlayState()
                }
            }
        }
    }

    private fun updateDuration(holder: DownloadCellViewHolder) {
        val progressProvider = downloadViewModel.resumePosition
        // A non-null resumePosition shows resume progress. Null falls back to the duration and
        // release labels.
        progressProvider?.let {
            holder.durationBar().updateProgress(
                downloadViewModel.resumePosition,
                downloadViewModel.resumePositionText,
                downloadViewModel.isResumable
            )
        } ?: run {
            holder.durationBar().setDurationInfo(
                downloadViewModel.downloadMetadata.duration?.label,
                downloadViewModel.downloadMetadata.release?.label
            )
        }
    }

    private fun updateStatus(holder: DownloadCellViewHolder) {
        val resources = holder.itemView.resources
        when (downloadViewModel.downloadState) {
            DownloadState.Queued -> {
                holder.iconView().visibility = View.VISIBLE
                clearDrawables(holder)
                holder.statusText()
                    .text = resources.getString(R.string.download_status_queued)
            }
            DownloadState.Downloading -> {
                holder.iconView().visibility = View.VISIBLE
                showProgressDrawable(holder)
                holder.statusText()
                    .text =
                    resources.getString(
                        R.string.download_cell_progress,
                        downloadViewModel.getDownloadPercent()
                    )
            }
            // INVISIBLE keeps the icon's layout space, unlike GONE.
            DownloadState.Downloaded -> {
                holder.iconView().visibility = View.INVISIBLE
            }
            DownloadState.Errored -> {
                holder.iconView().visibility = View.VISIBLE
                clearDrawables(holder)
                holder.statusText()
                    .text = resources.getString(R.string.download_status_failed)
            }
        }
        holder.setTextStyles(
            cellStyler.primaryStyle(holder.resources()),
            cellStyler.secondaryStyle(holder.resources())
        )
        // The button style depends on download state, so it is reapplied on each state change as
        // well as in onBind.
        holder.setButtonStyle(cellStyler.buttonStyle(downloadViewModel, holder.resources()))
    }

    override fun bind(holder: DownloadCellViewHolder) {
        prepareUnbindBehaviour(holder)
        // This is assigned before the first updateStatus, so every later state change restyles
        // this holder.
        downloadViewModel.onStateChanged = { updateStatus(holder) }
        holder.setButtonStyle(cellStyler.buttonStyle(downloadViewModel, holder.resources()))
        holder.setTextStyles(
            cellStyler.primaryStyle(holder.resources()),
            cellStyler.secondaryStyle(holder.resources())
        )

        val playableMetadata = downloadViewModel.playableMetadata
        ctaHelper.bind(
            CellActionContextFactory.create(holder),
            messageHandler,
            playableMetadata,
            CTAHelperStatsContext.providerFromDownloadViewModel(downloadViewModel)
        )
        statsTracker.bindStats(
            CellActionContextFactory.create(holder),
            messageHandler,
            playableMetadata,
            CTAHelperStatsContext.providerFromDownloadViewModel(downloadViewModel)
        )

        // Long-press deletion is offered only when downloads are supported. Otherwise long clicks
        // are turned off on this view.
        if (downloadViewModel.isDownloadSupported) {
            holder.itemView.setOnLongClickListener {
                val builderProvider = holder.itemView.context.createAlertDialogBuilderProvider()
                DeleteDownloadDialog(builderProvider).showDeleteConfirmation { removeDownload() }
                true
            }
        } else {
            holder.itemView.isLongClickable = false
        }

        updateStatus(holder)

        holder.availabilityText().text =
            getAvailabilityText(holder.resources())

        holder.primaryTitle()
            .text = downloadViewModel.primaryTitle

        holder.secondaryTitle()?.let { it.text = downloadViewModel.secondaryTitle }

        holder.tertiaryTitle()?.let { it.text = downloadViewModel.tertiaryTitle }

        holder.imageContainer()?.let { imageContainer ->
            val layoutInflater = inflater ?: LayoutInflater.from(imageContainer.context)

            cellLayoutProvider
                .createCellLayout(layoutInflater, imageContainer, attachToParent = false)
                ?.let { cellLayout ->
                    holder.setImageComponent(cellLayout)

                    // One dimension is used for both width and height, so the image is requested
                    // square.
                    val imageWidth =
                        holder.resources().getDimensionPixelSize(R.dimen.station_picker_item_image_width)

                    downloadViewModel.imageService.loadPlayableImage(
                        imageWidth,
                        imageWidth,
                        downloadViewModel.playableMetadata.id.vpid,
                        downloadViewModel.playableMetadata.playableImageUrl
                    ) { result ->
                        when (result) {
                            is Success -> {
                                val image = result.value
                                val builtImage = cellLayout.imageLoader().buildImage(
                                    imageWidth,
                                    holder.resources(),
                                    image.url
                                )
                                // The fade runs only after a successful load. On failure the image
                                // slot is left untouched.
                                cellLayout.setImage(builtImage)
                                cellLayout.fadeTo()
                            }
                            is Failure -> Unit
                        }
                    }
                }
        }

        holder.removeButton().setOnClickListener {
            removeDownload()
        }

        holder.removeButton().contentDescription = cellStyler.buttonDescription(
            downloadViewModel,
            holder.resources()
        )

        // This runs after the titles have been filled in above.
        textLayouter?.let(applyTextLayout@ { applyTextLayout(it, holder) })

        updateDuration(holder)
        // The initial duration is drawn immediately. Later playable changes redraw it through this
        // callback.
        downloadViewModel.onPlayableChanged = { updateDuration(holder) }

        downloadViewModel.onPlaybackChanged = { updateProgress(holder) }

        // A null flag leaves the remove button's visibility unchanged. Otherwise true shows the
        // button and false hides it.
        downloadViewModel.accessibilityFlag?.let(setFlag@ { flag -> setIconVisible(holder, flag) })

        // This is the initial play-state render. Later ones come through onPlaybackChanged.
        updateProgress(holder)
    }
}
