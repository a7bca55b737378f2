/*
 * Binds one download's view model to a recycler cell: it fills titles, status, availability,
 * duration and artwork, and wires the play, stats and delete actions. bind registers an unbind
 * behaviour first, then sets the view model's three change callbacks. Each update helper runs once
 * during bind and again whenever its callback fires. The helpers read downloadViewModel on every
 * call rather than caching, so the cell shows the model's state at that moment.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import app.home.modules.CellBinder
import app.home.modules.CTAHelperViewReferences
import app.home.modules.CellPlaybackBinder
import app.home.modules.DownloadLabelFormatter
import app.home.modules.JourneyActionsBinder
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import com.quarator.sounds.R
import app.download.DeleteDownloadDialog
import com.quarator.sounds.downloads.DownloadState
import com.quarator.sounds.playback.metadata.LegacyPlayableMetadataAdapter
import com.quarator.sounds.stats.StoredStatsContextAdapter
import app.message.core.MessageHandler
import app.textlayout.TextLayouterFactory
import app.textlayout.LineCountSpec
import app.cells.CellLayoutProvider
import com.quarator.sounds.ui.viewmodel.DownloadViewModel
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Success
import com.quarator.sounds.util.createAlertDialogBuilderProvider

/**
 * Without a textLayouter no title layout is applied, and without an inflater one is taken from the
 * image container's context; onActionCompleted runs after each deletion.
 */
class DownloadRecyclerCellViewBinder(
    private val downloadViewModel: DownloadViewModel,
    private val messageHandler: MessageHandler,
    private val textLayouter: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val onActionCompleted: (() -> Unit)?,
    private val inflater: LayoutInflater? = null
) : CellBinder<DownloadCellViewHolder> {

    /**
     * cellStyler supplies the cell description, the double-tap labels and the remove button's
     * content description.
     */
    private val cellStyler = DownloadLabelFormatter()
    private val ctaHelper = JourneyActionsBinder()
    /**
     * statsTracker is a CellPlaybackBinder: bind uses it for click listeners and updateProgress
     * uses it for play state.
     */
    private val statsTracker = CellPlaybackBinder()

    /**
     * Both the secondary and tertiary titles are asserted non-null, so this may only run on
     * layouts that have both views.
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
     * Shared by the long-press confirmation and the remove button; the completion callback runs
     * after deleteDownload, or is skipped if none was given.
     */
    private fun removeDownload() {
        downloadViewModel.deleteDownload()
        onActionCompleted?.invoke()
    }

    /**
     * Example: expiryDays 5 gives the plural string formatted with 5, 1 gives the singular string
     * and 0 the last-chance string; 8 or any other value gives an empty prefix, leaving only
     * downloadLabel, which is appended with no separator.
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
     * Clearing the three callbacks on unbind stops the view model from updating a holder that has
     * been recycled for another item.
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

    /**
     * Refreshes the play button, then the now-playing indicator. It animates while this playable
     * plays, stays shown but stopped when this playable is current but paused, and is hidden
     * otherwise.
     */
    private fun updateProgress(holder: DownloadCellViewHolder) {
        statsTracker.updatePlayState(
            CTAHelperViewReferences(holder.itemView, holder.cellButton()),
            downloadViewModel.isPlaying,
            LegacyPlayableMetadataAdapter.toLegacy(downloadViewModel.getPlayableMetadata())
        )

        with(holder.imageComponent()) {
            // imageComponent is null when no image container or cell layout was available, and
            // then only the play button is updated.
            this?.run {
                if (downloadViewModel.isPlayingThisPlayable) {
                    showNowPlaying()
                    if (downloadViewModel.isPlaying) {
                        startNowPlayingIndicator()
                    } else {
                        stopNowPlayingIndicator()
                    }
                } else {
                    hideNowPlaying()
                }
            }
        }
    }

    /**
     * A non-null resume position puts the bar in progress mode; otherwise the bar shows the
     * duration and release labels, either of which may be null.
     */
    private fun updateDuration(holder: DownloadCellViewHolder) {
        val progressProvider = downloadViewModel.resumePosition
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

    /**
     * Runs again on every state change through onStateChanged, so it also recomputes the
     * description from the view model and resets the double-tap labels.
     */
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
                // Puts the progress drawable at the left of the status text, and the current
                // percentage, for example 42, is formatted into the progress string.
                showProgressDrawable(holder)
                holder.statusText()
                    .text =
                    resources.getString(
                        R.string.download_cell_progress,
                        downloadViewModel.getDownloadPercent()
                    )
            }
            DownloadState.Downloaded -> {
                // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift.
                holder.iconView().visibility = View.INVISIBLE
            }
            DownloadState.Errored -> {
                holder.iconView().visibility = View.VISIBLE
                clearDrawables(holder)
                holder.statusText()
                    .text = resources.getString(R.string.download_status_failed)
            }
            // Items that are not downloaded have no status to show.
            DownloadState.NotDownloadable, DownloadState.NotDownloaded -> {}
        }
        holder.setDoubleTapActions(
            cellStyler.getDefaultLabel(holder.resources()),
            cellStyler.getAlternateLabel(holder.resources())
        )
        holder.setDescription(cellStyler.describeDownload(downloadViewModel, holder.resources()))
    }

    override fun bind(holder: DownloadCellViewHolder) {
        // Comes first so that every callback registered below is cleared when the holder unbinds.
        prepareUnbindBehaviour(holder)
        downloadViewModel.onStateChanged = { updateStatus(holder) }
        holder.setDescription(cellStyler.describeDownload(downloadViewModel, holder.resources()))
        holder.setDoubleTapActions(
            cellStyler.getDefaultLabel(holder.resources()),
            cellStyler.getAlternateLabel(holder.resources())
        )

        val playableMetadata = LegacyPlayableMetadataAdapter.toLegacy(downloadViewModel.getPlayableMetadata())
        // statsContext is a provider called inside both click lambdas, so the stats context is
        // built at click time, not at bind time.
        val statsContext = CTAHelperStatsContext.providerFromDownloadViewModel(downloadViewModel)
        ctaHelper.bindJourneyActions(
            CTAHelperViewReferences(holder.itemView, holder.cellButton()),
            messageHandler,
            playableMetadata,
            { StoredStatsContextAdapter.toStored(statsContext()) }
        )
        statsTracker.bindClickListeners(
            CTAHelperViewReferences(holder.itemView, holder.cellButton()),
            messageHandler,
            playableMetadata,
            { StoredStatsContextAdapter.toStored(statsContext()) }
        )

        if (downloadViewModel.isDownloadSupported) {
            // Returning true consumes the long press; when downloads are unsupported, the item is
            // made non-long-clickable instead.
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

            // inflateCellLayout may return null, and then no image component is set and no artwork
            // is loaded.
            cellLayoutProvider
                .inflateCellLayout(layoutInflater, imageContainer, isLive = false)
                ?.let { cellLayout ->
                    holder.setImageComponent(cellLayout)

                    val imageWidth =
                        holder.resources().getDimensionPixelSize(R.dimen.station_picker_item_image_width)

                    // The same dimension is used for width and height. A failed load is ignored;
                    // on success the bitmap is wrapped by the layout's image factory and faded in.
                    downloadViewModel.imageService.loadPlayableImage(
                        imageWidth,
                        imageWidth,
                        downloadViewModel.getPlayableMetadata().id.vpid,
                        downloadViewModel.getPlayableMetadata().playableImageUrl
                    ) { result ->
                        when (result) {
                            is Success -> {
                                val image = result.value
                                val builtImage = cellLayout.imageFactory.create(
                                    imageWidth,
                                    holder.resources(),
                                    image.bitmap
                                )
                                cellLayout.setArtwork(builtImage)
                                cellLayout.fadeInArtwork()
                            }
                            is Failure -> Unit
                        }
                    }
                }
        }

        // Unlike the long press, this button deletes at once, with no confirmation dialog.
        holder.removeButton().setOnClickListener {
            removeDownload()
        }

        holder.removeButton().contentDescription = cellStyler.describeItem(
            downloadViewModel,
            holder.resources()
        )

        textLayouter?.let(applyTextLayout@ { applyTextLayout(it, holder) })

        // Runs now for the current values, then is registered to run again on later playable
        // changes.
        updateDuration(holder)
        downloadViewModel.onPlayableChanged = { updateDuration(holder) }

        downloadViewModel.onPlaybackChanged = { updateProgress(holder) }

        // A null flag leaves the remove button's visibility as it already was.
        downloadViewModel.flag?.let(setFlag@ { flag -> setIconVisible(holder, flag) })

        // Runs last so the now-playing indicator can reach the image component set above.
        updateProgress(holder)
    }
}
