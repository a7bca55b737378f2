/*
 * Binds one playable item's view model to a recycled cell holder. It sets the content description
 * and actions, and registers view model callbacks that refresh progress and playback state later.
 * It also inflates a live or on-demand cell layout and loads its two images asynchronously. The
 * callbacks are replaced on every bind and cleared on unbind, so only the holder currently showing
 * this item receives updates. Progress appears either in the layout's progress bar or in a
 * duration bar.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import app.home.modules.CellBinder
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import app.textlayout.ImagePreDrawLoader
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import app.cells.CellLayoutProvider
import com.quarator.sounds.ui.view.theme.contentdescription.ContentDescriptionProvider
import com.quarator.sounds.ui.view.theme.contentdescription.LiveContentDescriptionProvider
import com.quarator.sounds.ui.view.theme.contentdescription.OnDemandContentDescriptionProvider
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.util.Success
import java.net.URL

class CommonRecyclerCellViewBinder(
    private val playableViewModel: PlayableViewModel,
    private val messageHandler: MessageHandler,
    private val cellLayoutHelper: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val inflater: LayoutInflater? = null,
    private val cellImageComponentLayouter: ImagePreDrawLoader = ImagePreDrawLoader(),
    private val playableCellBinder: PlayableCellBinder,
    private val showReleaseDate: Boolean = true
) : CellBinder<CellViewHolder> {
    /**
     * Reassigned on each bind, and the ready callback reads this field when it fires rather than
     * the value it had at registration.
     */
    private lateinit var playableItemContentDescriptionProvider: ContentDescriptionProvider

    override fun bind(holder: CellViewHolder) {
        // Set first, so that once the holder is recycled this view model stops calling into a view
        // that now shows another item.
        holder.onUnbind = {
            // clear the view model callbacks
            playableViewModel.onReadyCallback = null
            playableViewModel.stateListener = null
        }

        val cellLayoutFactory = cellLayoutHelper
        playableItemContentDescriptionProvider = if (playableViewModel.metadata.isLive) {
            LiveContentDescriptionProvider()
        } else {
            OnDemandContentDescriptionProvider()
        }

        holder.contentDescription = playableItemContentDescriptionProvider.getContentDescription(
            playableViewModel, holder.resources
        )

        playableCellBinder.bindActions(holder, messageHandler, playableViewModel)


        playableCellBinder.bindAccessibility(holder, messageHandler, playableViewModel)


        playableCellBinder.bindInitialState(holder, playableViewModel)

        // When the view model reports ready, progress and the description are recomputed because
        // both depend on view model data.
        playableViewModel.onReadyCallback = {
            updateProgress(holder)
            holder.contentDescription = playableItemContentDescriptionProvider.getContentDescription(
                playableViewModel,
                holder.resources
            )
        }
        playableViewModel.stateListener = {
            playableCellBinder.bindPlaybackState(holder, playableViewModel.isCurrentPlayable(), playableViewModel.isPlaying,
                    playableViewModel.metadata, playableViewModel)
        }
        // With no container, nothing is inflated and the holder keeps whatever cellLayout it
        // already had.
        val parent = holder.cellContainer
        if (parent != null) {
            val layoutInflater = inflater ?: LayoutInflater.from(parent.context)
            val cellLayout = cellLayoutProvider.inflateCellLayout(layoutInflater, parent, playableViewModel.metadata.isLive)
            if (cellLayout != null) {
                holder.cellLayout = cellLayout
                loadPlayableImage(cellLayout, playableViewModel.metadata.playableImageUrl, holder.resources)
                loadStationImage(cellLayout, playableViewModel.metadata.stationImageUrl, holder.resources)
                // Only overwritten when the layout has a bar, so a layout without one leaves the
                // previous progressBar on the holder.
                cellLayout.progressBar?.let {
                    holder.progressBar = it
                }
            }
        }

        // Called directly as well as from the ready callback, so the cell shows the current state
        // without waiting for that callback.
        updateProgress(holder)

        playableCellBinder.bindPlaybackState(holder, playableViewModel.isCurrentPlayable(), playableViewModel.isPlaying,
            playableViewModel.metadata, playableViewModel)

        if (cellLayoutFactory != null) {
            bindCellLayout(cellLayoutFactory, holder)
        }
    }

    private fun bindCellLayout(cellLayout: TextLayouterFactory, holder: CellViewHolder) {
        // subtitleView and synopsisView must be TextView instances or the casts throw
        // ClassCastException; the layouter renders when the item view is about to draw.
        cellLayout.createLayouter(
            holder.titleView,
            holder.subtitleView as TextView,
            holder.synopsisView as TextView
        ).renderOnPreDraw(holder.itemView)
    }

    private fun loadPlayableImage(cellLayout: NowPlayingArtwork, imageUrl: URL?, resources: Resources) {
        // The URL is recorded before the request, so the asynchronous result is ignored if the
        // cell has since been given a different URL.
        cellLayout.setImageUrl(imageUrl)

        // The loader supplies the measured width and height, and the programme image is requested
        // at that size.
        cellImageComponentLayouter.load(cellLayout, imageUrl) { width, height ->
            playableViewModel.loadProgrammeImage(width, height) { result ->
                if (cellLayout.hasArtworkUrl(imageUrl)) {
                    if (result is Success) {
                        val image = result.value
                        cellLayout.setArtwork(cellLayout.imageFactory.create(
                                width, resources, image.bitmap))
                        // Images that were not cached fade in, while cached ones appear with their
                        // alpha set directly.
                        when {
                            !image.fromCache -> cellLayout.fadeInArtwork()
                            else -> cellLayout.setArtworkAlpha()
                        }
                    }
                }
            }
        }
    }

    private fun loadStationImage(cellLayout: NowPlayingArtwork, imageUrl: URL?, resources: Resources) {
        cellLayout.setBackgroundImageUrl(imageUrl)

        // Station images use a fixed width from a dimension resource instead of a measured size,
        // and the same width scales the bitmap.
        val imageWidth = resources.getDimensionPixelSize(R.dimen.station_picker_station_image_width)
        playableViewModel.loadStationImage(imageWidth) { result ->
            if (cellLayout.hasBackgroundImageUrl(imageUrl)) {
                if (result is Success) {
                    val image = result.value
                    cellLayout.setBackgroundDrawable(cellLayout.imageFactory.create(
                            imageWidth, resources, image.bitmap))
                    when {
                        image.fromCache -> cellLayout.showBackground()
                        else -> cellLayout.fadeInBackground()
                    }
                }
            }
        }
    }

    /**
     * With a saved position and a progress bar, the bar shows the position and the duration bar is
     * hidden. With a position but no bar, the duration bar shows the position, the position key
     * and the completion flag. With no position, the duration bar shows the duration label, plus
     * the release date label when showReleaseDate is true.
     */
    private fun updateProgress(holder: CellViewHolder) {
        val position = playableViewModel.lastPosition
        if (position != null) {
            val currentValue = position.toInt()
            if (holder.progressBar != null) {
                holder.progressBar?.progress = currentValue
                holder.progressBar?.visibility = View.VISIBLE
                holder.durationProgressBar?.hide()
            } else {
                holder.progressBar?.visibility = View.GONE
                holder.durationProgressBar?.updateProgress(
                    currentValue,
                    playableViewModel.positionKey,
                    playableViewModel.isCompleted
                )
            }
        } else {
            holder.progressBar?.visibility = View.GONE
            holder.durationProgressBar?.setDurationInfo(
                playableViewModel.getDurationLabel(holder.resources),
                if (showReleaseDate) playableViewModel.metadata.releaseDate?.label else null
            )
        }
    }
}
