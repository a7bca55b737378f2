/*
 * Binds one play-queue cell to a PlayableViewModel. It hides the image and progress views,
 * inflates a cell layout into the container and starts loading the artwork. It then hands action
 * and playback-state binding to a binder from the provider. The view model's stateListener and
 * onReadyCallback are pointed at this holder so later changes redraw the cell, and onUnbind clears
 * both so a recycled holder stops receiving this playable's updates.
 */
package com.quarator.sounds.ui.view.playqueue

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import app.home.modules.CellBinder
import com.quarator.sounds.ui.view.moduleorplayablelist.CellViewHolder
import com.quarator.sounds.ui.view.moduleorplayablelist.PlayableCellBinderProvider
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import app.textlayout.LineCountSpec
import app.cells.CellLayoutProvider
import com.quarator.sounds.ui.viewmodel.PlayableViewModel
import com.quarator.sounds.util.Success
import java.net.URL

class PlayQueueCellViewBinder(private val playableViewModel: PlayableViewModel,
                              private val messageHandler: MessageHandler,
                              private val cellLayout: TextLayouterFactory?,
                              private val cellLayoutProvider: CellLayoutProvider,
                              private val playableCellBinderProvider: PlayableCellBinderProvider) : CellBinder<CellViewHolder> {

    override fun bind(holder: CellViewHolder) {

        // Clearing both callbacks on unbind matters because without it the view model would keep
        // writing into a holder that has been reused for another item.
        holder.onUnbind = {
            playableViewModel.onReadyCallback = null
            playableViewModel.stateListener = null
        }

        holder.imageView?.visibility = View.GONE
        holder.progressBar?.visibility = View.GONE

        holder.cellContainer?.let {
            val inflater = LayoutInflater.from(it.context)

            // The layout choice depends on whether the playable is live. If inflation returns
            // null, no layout is stored and no artwork load starts.
            cellLayoutProvider.inflateCellLayout(inflater, it, playableViewModel.metadata.isLive)?.let { layout ->
                holder.cellLayout = layout
                loadPlayableImage(layout, playableViewModel.metadata.playableImageUrl, holder.resources)
            }
        }

        // A fresh binder is created on each bind, and the state listener below captures this same
        // instance.
        val cellBinder = playableCellBinderProvider.create()

        cellBinder.bindActions(holder, messageHandler, playableViewModel)
        cellBinder.bindInitialState(holder, playableViewModel)
        // The listener re-reads the current playable, playing flag and metadata each time it
        // fires, so every state change redraws with fresh values.
        playableViewModel.stateListener = {
            cellBinder.bindPlaybackState(holder, playableViewModel.isCurrentPlayable(), playableViewModel.isPlaying, playableViewModel.metadata, playableViewModel)
        }
        // The cell is drawn once now so it is correct before the first state change arrives.
        cellBinder.bindPlaybackState(holder, playableViewModel.isCurrentPlayable(), playableViewModel.isPlaying, playableViewModel.metadata, playableViewModel)
        // Duration follows the same pattern: refresh whenever the view model reports ready, and
        // once immediately.
        playableViewModel.onReadyCallback = { updateDuration(holder) }
        updateDuration(holder)

        cellLayout?.let {
            bindTextLayout(it, holder)
        }
    }


    private fun bindTextLayout(layout: TextLayouterFactory, holder: CellViewHolder) {
        // Text is laid out with a three-line spec just before the item view's next draw.
        layout.createLayouter(holder.titleView, holder.subtitleView as TextView, holder.synopsisView as TextView, LineCountSpec.THREE_LINES)
                .renderOnPreDraw(holder.itemView)
    }

    /**
     * The URL is set on the artwork before loading so the callback can tell whether the cell still
     * shows that URL. The same dimension is used for width and height, so the requested image is
     * square.
     */
    private fun loadPlayableImage(imageComponent: NowPlayingArtwork, url: URL, resources: Resources) {
        imageComponent.setImageUrl(url)
        val imageSize = resources.getDimensionPixelSize(R.dimen.play_queue_cell_image_width)
        playableViewModel.loadProgrammeImage(imageSize, imageSize) { result ->
            // Ignore results for an image the cell no longer shows
            if (imageComponent.hasArtworkUrl(url)) {
                // A failed load leaves the current artwork untouched.
                if (result is Success) {

                    val programmeImage = result.value
                    val imageDrawable = imageComponent.imageFactory.create(imageSize, resources, programmeImage.bitmap)
                    imageComponent.setArtwork(imageDrawable)

                    // Cached images appear at once; freshly fetched ones fade in.
                    if (programmeImage.fromCache) {
                        imageComponent.setArtworkAlpha()
                    } else {
                        imageComponent.fadeInArtwork()
                    }
                }
            }
        }
    }

    /**
     * When a last position exists, the bar shows playback progress in milliseconds together with
     * the position key and completion flag. Otherwise it shows the duration label and, if present,
     * the release-date label.
     */
    private fun updateDuration(holder: CellViewHolder) {
        val position = playableViewModel.lastPosition
        if (position != null) {
            val progressMilliseconds = position.toInt()
            holder.durationProgressBar?.updateProgress(progressMilliseconds, playableViewModel.positionKey, playableViewModel.isCompleted)
        } else {
            holder.durationProgressBar?.setDurationInfo(playableViewModel.getDurationLabel(holder.resources), playableViewModel.metadata.releaseDate?.label)
        }
    }


}
