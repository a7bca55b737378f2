/*
 * Binds one schedule entry's view model to a holder: artwork, titles, airing or default styling,
 * time or progress labels, tap and play actions, and text layout. For entries with playable
 * metadata it registers position and playing callbacks on the view model that rebind the time
 * label and play state in place. Otherwise it clears those callbacks, and the holder's recycle
 * callback clears them too, so a holder that moves on to another entry is not updated by this one.
 * The view model is fixed for each binder, while bind may be handed a different holder on each
 * call.
 */
package app.home.modules

import android.content.res.Resources
import android.view.LayoutInflater
import app.cells.CellLayoutProvider
import app.container4.ScheduleItemViewModel
import app.image3.FetchedImage
import app.message.core.MessageHandler
import app.textlayout.LineCountSpec
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import java.net.URL
import result.LegacyResult

class ScheduleCellBinder(
    private val scheduleItemViewModel: ScheduleItemViewModel,
    private val messageHandler: MessageHandler,
    private val itemTextLayouterProvider: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val layoutInflater: LayoutInflater? = null,
    private val scheduleCellBinderView: CellViewUpdater = CellViewUpdater(),
    private val cellTappedCTAHelper: JourneyActionsBinder = JourneyActionsBinder(),
    private val cellButtonCTAHelper: CellPlaybackBinder = CellPlaybackBinder()) : CellBinder<ScheduleViewHolder> {

    override fun bind(holder: ScheduleViewHolder) {

        // Inflates and attaches the artwork component into the holder's container and starts
        // loading its image.
        bindImageComponent(holder)

        // Drop the view model callbacks once the holder is recycled
        holder.recycleCallback = {
            scheduleItemViewModel.onPositionChanged = null
            scheduleItemViewModel.onPlayingChanged = null
        }

        scheduleCellBinderView.setTitles(holder,
            primaryTitle = scheduleItemViewModel.primaryTitle,
            secondaryTitle = scheduleItemViewModel.secondaryTitle,
            tertiaryTitle = scheduleItemViewModel.tertiaryTitle,
            startTimeLabel = scheduleItemViewModel.startTimeLabel)

        scheduleCellBinderView.setDefaultBackground(holder)

        // The default background is applied first, then airing entries get the highlighted style
        // and all others the default style.
        if (scheduleItemViewModel.isAiring) {
            scheduleCellBinderView.setHighlightedStyle(holder)
        } else {
            scheduleCellBinderView.setDefaultStyle(holder)
        }

        // Playable entries get image, time label and live callbacks; others have image and
        // progress hidden.
        if (scheduleItemViewModel.hasPlayableMetadata()) {
            bindActiveCell(holder)
        } else {
            unbindCell(holder)
        }

        // Journey actions are bound for every entry, while the play buttons are bound only when
        // playable metadata exists.
        bindCtaHelpers(holder)

        // With no layouter factory, the title views keep the text set by setTitles without the
        // three-line layout.
        itemTextLayouterProvider?.let {
            bindTextLayout(it, holder)
        }

        scheduleCellBinderView.setScheduleDescription(holder, scheduleItemViewModel)
    }

    private fun bindTextLayout(layouterProvider: TextLayouterFactory, holder: ScheduleViewHolder) {
        // The elvis returns exit bindTextLayout before a layouter is created, so a layout lacking
        // the subtitle or date view skips the layout entirely.
        val textLayouter = layouterProvider.createLayouter(
            primaryTitleView = holder.titleView,
            secondaryTitleView = holder.subtitleView ?: return,
            tertiaryTitleView = holder.dateView ?: return,
            spec = LineCountSpec.THREE_LINES)

        // The layout runs just before the item view next draws, when the title views have their
        // sizes.
        textLayouter.renderOnPreDraw(holder.itemView)
    }

    private fun unbindCell(holder: ScheduleViewHolder) {
        scheduleCellBinderView.hideImage(holder)

        scheduleCellBinderView.hideProgress(holder)

        // Without playable metadata there is nothing to track, so callbacks left by an earlier
        // bindActiveCell are dropped.
        scheduleItemViewModel.onPositionChanged = null
        scheduleItemViewModel.onPlayingChanged = null
    }

    private fun bindActiveCell(holder: ScheduleViewHolder) {
        scheduleCellBinderView.showImage(holder)

        bindTimeLabel(holder)

        // These closures capture this holder and stay registered until unbindCell or the recycle
        // callback clears them.
        scheduleItemViewModel.onPositionChanged = { bindTimeLabel(holder) }

        bindCtaAndStatus(holder)
        scheduleItemViewModel.onPlayingChanged = { bindCtaAndStatus(holder) }
    }

    /**
     * Airing entries show live progress; other entries show a progress label or a duration with
     * the release date.
     */
    private fun bindTimeLabel(holder: ScheduleViewHolder) = when {
        scheduleItemViewModel.isAiring -> bindPosition(holder)
        else -> bindReleaseDate(holder)
    }

    private fun bindReleaseDate(holder: ScheduleViewHolder) {
        val progressPercent = scheduleItemViewModel.progressPercent
        // A saved progress percent, for example 40, shows the progress label with the finished
        // flag; null shows the duration text and the release date label, which may itself be null.
        if (progressPercent != null) {
            scheduleCellBinderView.setProgressLabel(holder, progressPercent, scheduleItemViewModel.progressLabel, scheduleItemViewModel.isFinished)
        } else {
            val durationText = scheduleItemViewModel.getDurationLabel(holder.resources)
            scheduleCellBinderView.showDurationInfo(holder, durationText, scheduleItemViewModel.playableMetadata?.releaseDate?.label)
        }
    }

    private fun bindPosition(holder: ScheduleViewHolder) {
        // A null percent leaves the progress display as it was.
        scheduleItemViewModel.progressPercent?.let {
            scheduleCellBinderView.setProgress(holder, it)
        }
    }

    private fun bindCtaAndStatus(holder: ScheduleViewHolder) {
        // The view references are rebuilt from the holder on each call, so a callback always acts
        // on the holder it captured.
        cellButtonCTAHelper.updatePlayState(
            viewRefs = CTAHelperViewReferences.fromHolder(holder),
            isPlaying = scheduleItemViewModel.isPlaybackActive,
            metadata = scheduleItemViewModel.playableMetadata)

        scheduleCellBinderView.updatePlaybackState(holder,
            isInPlayer = scheduleItemViewModel.isCurrentPlayable(),
            isPlaying = scheduleItemViewModel.isPlaybackActive)
    }

    private fun bindCtaHelpers(holder: ScheduleViewHolder) {
        val viewRefs = CTAHelperViewReferences.fromHolder(holder)
        // One provider is shared by the tap and play bindings, so both build their stats from the
        // same view model.
        val statsContextProvider = StatsContextProviders.forScheduleItem(scheduleItemViewModel)
        cellTappedCTAHelper.bindJourneyActions(
            viewRefs = viewRefs,
            messageHandler = messageHandler,
            metadata = scheduleItemViewModel.scheduleMetadata,
            statsContextProvider = statsContextProvider
        )

        scheduleItemViewModel.playableMetadata?.let {
            cellButtonCTAHelper.bindClickListeners(
                viewRefs = viewRefs,
                messageHandler = messageHandler,
                metadata = it,
                statsContextProvider = statsContextProvider)
        }
    }

    private fun bindImageComponent(holder: ScheduleViewHolder) {
        holder.ctaContainer?.let {
            // An injected inflater is used when given, otherwise one is taken from the container's
            // context.
            val layoutInflater = layoutInflater ?: LayoutInflater.from(it.context)

            // A null result leaves the holder's previous image component and progress bar in
            // place.
            cellLayoutProvider.inflateCellLayout(
                layoutInflater,
                it,
                isLive = scheduleItemViewModel.isAiring
            )?.let {
                holder.imageComponent = it
                loadArtwork(it, scheduleItemViewModel.playableImageUrl, holder.resources)
                // The holder's progress bar is replaced only when the new component has one.
                it.progressBar?.let {
                    holder.progressBar = it
                }
            }
        }
    }

    private fun loadArtwork(imageComponent: NowPlayingArtwork, imageURL: URL, resources: Resources) {
        imageComponent.setImageUrl(imageURL)

        val imageSize = resources.getDimensionPixelSize(R.dimen.artwork_max_width)
        // The callback first checks that the component still holds this URL, so an image that
        // arrives after the holder has been rebound to another entry is dropped.
        scheduleItemViewModel.loadImage(imageSize, imageSize) { result ->
            if (!imageComponent.hasArtworkUrl(imageURL)) return@loadImage

            // A failed load leaves whatever artwork the component already shows.
            if (result is LegacyResult.LegacySuccess<FetchedImage>) {
                val image = result.payload
                val drawable = imageComponent.imageFactory.create(imageSize, resources, image.bitmap)
                imageComponent.setArtwork(drawable)

                // Freshly fetched images fade in, while cache hits skip the fade.
                if (!image.fromCache) {
                    imageComponent.fadeInArtwork()
                } else {
                    imageComponent.setArtworkAlpha()
                }
            }
        }
    }
}
