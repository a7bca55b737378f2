package app.home.modules

import android.content.res.Resources
import android.view.LayoutInflater
import app.cells.CellLayoutProvider
import app.image3.FetchedImage
import app.textlayout.NowPlayingArtwork
import app.textlayout.TextLayouterFactory
import java.net.URL
import result.LegacyResult

/**
 * Inflates the cell's image component into its call-to-action container, or returns null when
 * the cell has no such container or layout.
 */
internal fun ScheduleViewHolder.inflateImageComponent(
    cellLayoutProvider: CellLayoutProvider,
    layoutInflater: LayoutInflater?,
): NowPlayingArtwork? = ctaContainer?.let {
    val inflater = layoutInflater ?: LayoutInflater.from(it.context)
    cellLayoutProvider.inflateCellLayout(inflater, it, isLive = false)?.also { imageComponent ->
        this.imageComponent = imageComponent
    }
}

/**
 * Shows a fetched image, unless the component was rebound to another url meanwhile: a fresh image
 * fades in, a cached one is set at full alpha.
 */
internal fun NowPlayingArtwork.showFetchedImage(
    imageUrl: URL?,
    imageSize: Int,
    resources: Resources,
    result: LegacyResult<FetchedImage>,
) {
    if (!hasArtworkUrl(imageUrl)) return
    if (result is LegacyResult.LegacySuccess<FetchedImage>) {
        val image = result.payload
        setArtwork(imageFactory.create(imageSize, resources, image.bitmap))
        if (!image.fromCache) {
            fadeInArtwork()
        } else {
            setArtworkAlpha()
        }
    }
}

/** Lays the cell's three text lines out before it is drawn. */
internal fun TextLayouterFactory.layOutTitles(holder: ScheduleViewHolder) {
    createLayouter(holder.titleView, holder.subtitleView ?: return, holder.dateView ?: return)
        .renderOnPreDraw(holder.itemView)
}
