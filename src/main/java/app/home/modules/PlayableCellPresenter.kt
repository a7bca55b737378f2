/*
 * Fills a ScheduleViewHolder for one playback view model and keeps it in sync. bind picks a
 * content describer and delegates titles, clicks and playback state to the injected
 * PlayableCellBinder. It also inflates the artwork component into the CTA container, starts
 * asynchronous artwork and station image requests, and shows either progress or duration.
 * Completion and playing-change callbacks registered on the view model write into the holder, and
 * the holder's recycle callback clears them again.
 */
package app.home.modules

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import app.cells.CellLayoutProvider
import app.container4.PlaybackViewModel
import app.featureflags.CliveVariant
import app.image3.FetchedImage
import app.image4.ArtworkDrawableFactory
import app.image4.ImageDrawableFactory
import app.message.core.MessageHandler
import app.textlayout.ImagePreDrawLoader
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import playable.labels.PlayableDescriber
import playable.labels.PlayableSummaryDescriber
import playable.labels.PlayableTitleDescriber
import result.LegacyResult
import java.net.URL

/**
 * Binds a playable cell which may currently be active or inactive in the player.
 */
internal class PlayableCellPresenter(
    private val cliveExperimentTheme: CliveVariant? = null,
    private val playableViewModel: PlaybackViewModel,
    private val messageHandler: MessageHandler,
    private val itemTextLayouterProvider: TextLayouterFactory?,
    private val cellLayoutProvider: CellLayoutProvider,
    private val layoutInflater: LayoutInflater? = null,
    private val cellImageComponentLayouter: ImagePreDrawLoader = ImagePreDrawLoader(),
    private val playableCellBinder: PlayableCellBinder,
    private val showReleaseDate: Boolean = true,
    private val stationImageFactory: ImageDrawableFactory = ArtworkDrawableFactory(),
) : CellBinder<ScheduleViewHolder> {

    /**
     * Assigned in bind before the completion callback that reads it is registered.
     */
    private lateinit var playableItemContentDescriptionProvider: PlayableDescriber

    override fun bind(holder: ScheduleViewHolder) {
        // Detaching the view model callbacks on recycle stops a later progress or playing change
        // from writing into a holder that now shows another item.
        holder.recycleCallback = {
            playableViewModel.onCompleted = null
            playableViewModel.setOnPlayingChanged(null)
        }

        // Live items are described by PlayableTitleDescriber, which takes the experiment variant;
        // all other items by PlayableSummaryDescriber.
        val allowPlayableTitle = playableViewModel.metadata.isLive
        playableItemContentDescriptionProvider =
            if (allowPlayableTitle) {
                PlayableTitleDescriber(cliveExperimentTheme)
            } else {
                PlayableSummaryDescriber()
            }

        holder.applyContentDescription(playableItemContentDescriptionProvider.describe(playableViewModel, holder.resources))

        playableCellBinder.bindMessageHandler(holder, messageHandler, playableViewModel)
        playableCellBinder.bindMessageAction(holder, messageHandler, playableViewModel)
        playableCellBinder.bindTitles(holder, playableViewModel)

        // On completion, both the progress display and the spoken description are recomputed from
        // the view model.
        playableViewModel.onCompleted = {
            updateProgress(holder)
            holder.applyContentDescription(playableItemContentDescriptionProvider.describe(playableViewModel, holder.resources))
        }

        playableViewModel.setOnPlayingChanged {
            playableCellBinder.bindPlaybackState(
                holder,
                playableViewModel.isCurrentlyPlaying(),
                playableViewModel.isPlaying,
                playableViewModel.metadata,
                playableViewModel,
            )
        }

        // The artwork component is inflated and stored on the holder before the updateProgress and
        // bindPlaybackState calls below, which read holder.progressBar and holder.imageComponent.
        // Without a CTA container, or when inflation returns null, the holder keeps whatever image
        // component and progress bar it already had.
        holder.ctaContainer?.let { ctaContainer ->
            val inflater = layoutInflater ?: LayoutInflater.from(ctaContainer.context)
            cellLayoutProvider.inflateCellLayout(inflater, ctaContainer, playableViewModel.metadata.isLive)?.let { imageComponent ->
                holder.imageComponent = imageComponent
                loadPlayableImage(imageComponent, playableViewModel.metadata.playableImageUrl, holder.resources)
                loadStationImage(imageComponent, playableViewModel.metadata.stationImageUrl, holder.resources)

                // The layout's own progress bar replaces the holder's only when the layout has
                // one.
                val progressBarInCellLayout = imageComponent.progressBar
                if (progressBarInCellLayout != null) {
                    holder.progressBar = progressBarInCellLayout
                }
            }
        }

        updateProgress(holder)

        playableCellBinder.bindPlaybackState(
            holder,
            playableViewModel.isCurrentlyPlaying(),
            playableViewModel.isPlaying,
            playableViewModel.metadata,
            playableViewModel,
        )

        // Text layout runs only when a layouter factory was supplied.
        itemTextLayouterProvider?.let { layouterProvider ->
            layoutItemText(layouterProvider, holder)
        }
    }

    private fun layoutItemText(layouterProvider: TextLayouterFactory, holder: ScheduleViewHolder) {
        val titleTextView = holder.titleView
        // A layout without a subtitle or date view is left as it is.
        val subtitleTextView = holder.subtitleView ?: return
        val dateTextView = holder.dateView ?: return
        layouterProvider.createLayouter(titleTextView, subtitleTextView, dateTextView).renderOnPreDraw(holder.itemView)
    }

    private fun loadPlayableImage(
        imageComponent: NowPlayingArtwork,
        playableImageUrl: URL,
        resources: Resources,
    ) {
        // Recording the URL first lets the callback below use hasArtworkUrl to drop a result once
        // the component has been given another URL, as happens when a recycled holder is rebound.
        imageComponent.setImageUrl(playableImageUrl)
        // The request waits for the loader to report the component's height and width, and the
        // drawable is then built at that height.
        cellImageComponentLayouter.load(
            imageComponent = imageComponent,
            imageUrl = playableImageUrl,
        ) { height, width ->
            playableViewModel.requestPlayableImage(height, width) { result ->
                if (imageComponent.hasArtworkUrl(playableImageUrl) && result is LegacyResult.LegacySuccess<FetchedImage>) {
                    val imageResult = result.payload
                    imageComponent.setArtwork(
                        imageComponent.imageFactory.create(
                            size = height,
                            resources = resources,
                            bitmap = imageResult.bitmap,
                        ),
                    )

                    // A freshly fetched image fades in, while a cached one is set straight to its
                    // final alpha.
                    if (!imageResult.fromCache) {
                        imageComponent.fadeInArtwork()
                    } else {
                        imageComponent.setArtworkAlpha()
                    }
                }
            }
        }
    }

    private fun loadStationImage(
        imageComponent: NowPlayingArtwork,
        stationImageUrl: URL?,
        resources: Resources,
    ) {
        imageComponent.setBackgroundImageUrl(stationImageUrl)
        // The station image is requested at a fixed dimension rather than the measured view size,
        // and the same URL check drops stale results.
        val imageSize = resources.getDimensionPixelSize(R.dimen.player_background_art_size)
        playableViewModel.requestStationImage(imageSize) { result ->
            if (imageComponent.hasBackgroundImageUrl(stationImageUrl) && result is LegacyResult.LegacySuccess<FetchedImage>) {
                val imageResult = result.payload
                imageComponent.setBackgroundDrawable(
                    stationImageFactory.create(
                        size = imageSize,
                        resources = resources,
                        bitmap = imageResult.bitmap,
                    ),
                )

                // The cache test is written the other way round but matches the artwork: a cached
                // image shows at once and a fresh one fades in.
                if (imageResult.fromCache) {
                    imageComponent.showBackground()
                } else {
                    imageComponent.fadeInBackground()
                }
            }
        }
    }

    /**
     * There are three outcomes. A known percent with a cell progress bar fills that bar and hides
     * the duration bar. A known percent without such a bar goes to the duration bar, along with
     * the label and the downloaded flag. No percent hides the bar and shows the resume text, plus
     * the release date only when showReleaseDate is true and the metadata has one.
     */
    private fun updateProgress(holder: ScheduleViewHolder) {
        val progressPercent = playableViewModel.progressPercent
        if (progressPercent != null) {
            // If the value is fractional, toInt drops the fraction, so 42.7 percent shows as 42.
            val progressPercentInt = progressPercent.toInt()
            if (holder.progressBar != null) {
                holder.progressBar?.progress = progressPercentInt
                holder.progressBar?.visibility = View.VISIBLE

                holder.durationProgressBar?.hide()
            } else {
                holder.progressBar?.visibility = View.GONE
                holder.durationProgressBar?.updateProgress(
                    progressPercentage = progressPercentInt,
                    progressLabel = playableViewModel.progressLabel,
                    isComplete = playableViewModel.isDownloaded,
                )
            }
        } else {
            holder.progressBar?.visibility = View.GONE
            val releaseDateLabel: String? = if (showReleaseDate) playableViewModel.metadata.releaseDate?.label else null
            holder.durationProgressBar?.setDurationInfo(
                duration = playableViewModel.getResumeText(holder.resources),
                releaseDate = releaseDateLabel,
            )
        }
    }
}
