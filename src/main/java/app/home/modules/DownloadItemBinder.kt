/*
 * Binds one download's view model to a list cell: its labels, accessibility text, action
 * listeners, artwork, status line and now-playing state. bind registers three view model callbacks
 * (remove, complete, status changed), and each one refreshes this holder. The holder's
 * selectionAction clears those same three callbacks, so once it runs they stop updating this
 * holder. Long-press confirmation and the play button both end in notifyDeleted, which removes the
 * download and then calls the optional onItemDeleted. Status, metadata text and play state each
 * have their own update method, which runs once during bind and again from the matching callback.
 */
package app.home.modules

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import app.cells.CellLayoutProvider
import app.common2.themedDialogBuilderFactory
import app.container4.DownloadItemViewModel
import app.download.DeleteDownloadDialog
import app.download.DownloadState
import app.message.core.MessageHandler
import app.textlayout.NowPlayingArtwork
import app.textlayout.LineCountSpec
import app.textlayout.TextLayouterFactory
import com.quarator.sounds.R
import result.LegacyResult
import app.image3.FetchedImage

class DownloadItemBinder(
    private val downloadViewModel: DownloadItemViewModel,
    private val messageHandler: MessageHandler,
    private val itemTextLayouterProvider: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val onItemDeleted: (() -> Unit)?,
    private val layoutInflater: LayoutInflater? = null
) : CellBinder<DownloadItemViewHolder> {

    /**
     * bind and updateStatusText both use this formatter for the double-tap labels and the holder
     * description.
     */
    private val textFormatter = DownloadLabelFormatter()
    private val metadataFormatter = JourneyActionsBinder()
    private val stateBinder = CellPlaybackBinder()


    /**
     * setupRecycleListener runs first, so the cleanup hook is in place before any view model
     * callback that captures this holder is registered.
     */
    override fun bind(holder: DownloadItemViewHolder) {
        setupRecycleListener(holder)
        // The listener captures this holder, so it keeps updating the same views until
        // selectionAction clears it.
        downloadViewModel.setOnRemoveListener {
            updateStatusText(holder)
        }

        // updateStatusText, called later in bind, sets the description and double-tap actions
        // again from the same formatter.
        holder.setDescription(textFormatter.describeDownload(downloadViewModel, holder.resources))
        holder.setDoubleTapActions(
            textFormatter.getDefaultLabel(holder.resources),
            textFormatter.getAlternateLabel(holder.resources)
        )

        val metadata = downloadViewModel.playableMetadata
        // The same metadata and stats provider go to both binders; updateProgress later passes the
        // metadata to stateBinder again.
        metadataFormatter.bindJourneyActions(
            CTAHelperViewReferences.fromLegacyHolder(holder),
            messageHandler,
            metadata,
            StatsContextProviders.forDownload(downloadViewModel)
        )

        stateBinder.bindClickListeners(
            CTAHelperViewReferences.fromLegacyHolder(holder),
            messageHandler,
            metadata,
            StatsContextProviders.forDownload(downloadViewModel)
        )

        // Long-press delete is offered only when canUseDeviceFeature returns true; otherwise long
        // clicks on the item are turned off.
        if (downloadViewModel.canUseDeviceFeature()) {
            holder.itemView.setOnLongClickListener {
                // The dialog is built from the item view's context, and notifyDeleted runs only
                // from its confirmation callback.
                DeleteDownloadDialog(holder.itemView.context.themedDialogBuilderFactory)
                    .showDeleteConfirmation {
                        notifyDeleted()
                    }
                // Returning true consumes the long click, so no normal click follows it.
                true
            }
        } else {
            holder.itemView.isLongClickable = false
        }

        updateStatusText(holder)

        // The title is the expiry label from getCountLabel followed directly by downloadPath.
        holder.wrapper.setTitle(getCountLabel(holder.resources))
        holder.wrapper.metadataView.text = downloadViewModel.primaryTitle
        holder.wrapper.statusTextView.text = downloadViewModel.secondaryTitle
        holder.wrapper.detailTextView.text = downloadViewModel.tertiaryTitle

        // Without a content container, no cell layout is inflated and no artwork is requested.
        holder.wrapper.contentContainer?.let { container ->
            val layoutInflaterInstance = layoutInflater ?: LayoutInflater.from(container.context)
            cellLayoutProvider.inflateCellLayout(layoutInflaterInstance, container, false)?.let { contentHolder ->
                holder.wrapper.setContent(contentHolder)
                // One pixel size serves as both the width and the height of the request, and again
                // when the artwork image is created.
                val size = holder.resources.getDimensionPixelSize(R.dimen.content_item_small_artwork_size)
                downloadViewModel.imageService.loadForVpid(
                    size,
                    size,
                    downloadViewModel.playableMetadata.id.vpid,
                    downloadViewModel.playableMetadata.playableImageUrl) {

                    // Only a success sets artwork and fades it in; on failure the artwork is left
                    // unchanged.
                    if (it is LegacyResult.LegacySuccess<FetchedImage>) {
                        contentHolder.setArtwork(contentHolder.imageFactory.create(size, holder.resources, it.payload.bitmap))
                        contentHolder.fadeInArtwork()
                    } else if (it is LegacyResult.LegacyFailure) {
                        // Do nothing.
                    }
                }
            }
        }

        // A click disables the button, so each bind enables it again.
        holder.wrapper.playButton.isEnabled = true
        holder.wrapper.playButton.setOnClickListener {
            // Disabled before notifyDeleted, so further taps do nothing until the next bind.
            holder.wrapper.playButton.isEnabled = false
            notifyDeleted()
        }
        holder.wrapper.playButton.contentDescription = textFormatter.describeItem(downloadViewModel, holder.resources)
        // The three-line text layout is applied only when a layouter factory was supplied.
        itemTextLayouterProvider?.let { bindItemTextLayout(it, holder) }

        updateMetadataText(holder)
        // Completion refreshes the same text, for example switching from queue progress to
        // duration once queuePosition becomes null.
        downloadViewModel.onCompleteListener = {
            updateMetadataText(holder)
        }
        downloadViewModel.setOnStatusChanged { updateProgress(holder) }
        // A null selected value leaves the play button's visibility as it was.
        downloadViewModel.selected?.let { setEditMode(holder, it) }
        updateProgress(holder)
    }

    private fun bindItemTextLayout(
        layouterProvider: TextLayouterFactory,
        holder: DownloadItemViewHolder
    ) {
        val textLayouter = layouterProvider.createLayouter(
            holder.wrapper.metadataView,
            holder.wrapper.statusTextView,
            holder.wrapper.detailTextView,
            LineCountSpec.THREE_LINES)
        textLayouter.renderOnPreDraw(holder.itemView)
    }

    private fun notifyDeleted() {
        downloadViewModel.removeDownload()
        onItemDeleted?.invoke()
    }

    /**
     * Example: 5 days gives the days-expiring string with 5, 1 gives the tomorrow string, 0 the
     * later-today string; 8, a negative value or null gives an empty label.
     */
    private fun getCountLabel(resources: Resources): String {
        val daysUntilExpiry = downloadViewModel.daysUntilExpiry
        var label = ""
        if (daysUntilExpiry != null) {
            if (daysUntilExpiry in 2..7) {
                label = resources.getString(R.string.download_days_expiring, daysUntilExpiry)
            } else if (daysUntilExpiry == 1L) {
                label = resources.getString(R.string.download_expires_tomorrow)
            } else if (daysUntilExpiry == 0L) {
                label = resources.getString(R.string.download_expires_later_today)
            }
        }

        // downloadPath is appended in every case, with no separator.
        return label + downloadViewModel.downloadPath
    }

    private fun hideAction(holder: DownloadItemViewHolder) {
        holder.wrapper.playButton.visibility = View.GONE
    }

    private fun clearPadding(holder: DownloadItemViewHolder) {
        // Zero in every position removes the leading drawable that setIcon sets.
        holder.wrapper.setLabelDrawables(0, 0, 0, 0)
    }

    private fun setupRecycleListener(holder: DownloadItemViewHolder) {
        // Invoking selectionAction unregisters the remove, complete and status callbacks that bind
        // set.
        holder.selectionAction = {
            downloadViewModel.setOnRemoveListener(null)
            downloadViewModel.onCompleteListener = null
            downloadViewModel.setOnStatusChanged(null)
        }
    }

    private fun showAction(holder: DownloadItemViewHolder) {
        holder.wrapper.playButton.visibility = View.VISIBLE
    }

    private fun setIcon(holder: DownloadItemViewHolder) {
        // Only the first drawable position is set; the other three are cleared.
        holder.wrapper.setLabelDrawables(
            R.drawable.ic_downloads_downloading_16dp, 0, 0, 0)
    }

    private fun setEditMode(holder: DownloadItemViewHolder, inEditMode: Boolean) {
        if (inEditMode) {
            showAction(holder)
        } else {
            hideAction(holder)
        }
    }

    /**
     * Runs from bind and from each status change callback.
     */
    private fun updateProgress(holder: DownloadItemViewHolder) {
        stateBinder.updatePlayState(
            CTAHelperViewReferences.fromLegacyHolder(holder),
            downloadViewModel.isPlaybackActive,
            downloadViewModel.playableMetadata)

        val currentContentContainer: NowPlayingArtwork? = holder.wrapper.currentContent
        // With no current content view, only the play state is updated.
        currentContentContainer?.apply {
            // Example: current item with playback paused shows the now-playing view but stops its
            // indicator; any other item hides it.
            if (downloadViewModel.isCurrentlyPlaying()) {
                showNowPlaying()
                if (downloadViewModel.isPlaybackActive) {
                    startNowPlayingIndicator()
                } else {
                    stopNowPlayingIndicator()
                }
            } else {
                hideNowPlaying()
            }
        }
    }

    private fun updateMetadataText(holder: DownloadItemViewHolder) {
        // A non-null queue position shows progress with expiry and resumability; otherwise
        // duration and release labels are shown, each null when that metadata is missing.
        if (downloadViewModel.queuePosition != null) {
            holder.wrapper.setProgress(downloadViewModel.queuePosition, downloadViewModel.expiryText, downloadViewModel.isResumable)
        } else {
            holder.wrapper.setDuration(
                downloadViewModel.downloadMetadata.duration?.label,
                downloadViewModel.downloadMetadata.release?.label
            )
        }
    }

    private fun updateStatusText(holder: DownloadItemViewHolder) {
        // Resources come from the item view here, while the rest of the binder uses
        // holder.resources.
        val resources = holder.itemView.resources
        when (downloadViewModel.downloadState) {
            DownloadState.Queued -> {
                holder.wrapper.setStatusVisibility(View.VISIBLE)
                // Queued and Errored clear the drawable so the Downloading icon does not remain
                // after a state change.
                clearPadding(holder)
                holder.wrapper.setLabel(resources.getString(R.string.download_state_queued))
            }
            DownloadState.Downloading -> {
                holder.wrapper.setStatusVisibility(View.VISIBLE)
                setIcon(holder)
                holder.wrapper.setLabel(
                    resources.getString(R.string.download_state_downloading, downloadViewModel.getDownloadProgress())
                )
            }
            DownloadState.Errored -> {
                holder.wrapper.setStatusVisibility(View.VISIBLE)
                clearPadding(holder)
                holder.wrapper.setLabel(resources.getString(R.string.download_state_error))
            }
            DownloadState.Downloaded -> {
                // INVISIBLE hides the status but keeps its layout space.
                holder.wrapper.setStatusVisibility(View.INVISIBLE)
            }
            // Items that are not downloaded have no status to show.
            DownloadState.NotDownloadable, DownloadState.NotDownloaded -> {
                holder.wrapper.setStatusVisibility(View.INVISIBLE)
            }
        }

        // Refreshed on every status update because describeDownload reads the view model, so the
        // description follows the new state.
        holder.setDoubleTapActions(
            textFormatter.getDefaultLabel(holder.resources),
            textFormatter.getAlternateLabel(holder.resources)
        )
        holder.setDescription(
            textFormatter.describeDownload(downloadViewModel, holder.resources)
        )
    }

}
