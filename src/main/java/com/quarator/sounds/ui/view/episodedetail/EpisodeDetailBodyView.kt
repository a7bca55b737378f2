/*
 * Callers fill the body through text and visibility setters, and setDateLabel takes either ready
 * text with its description or a label resource plus a date. The station image goes in steps:
 * clear it, record the URL, check currentStationImageUrl when a bitmap arrives, then show it.
 */
package com.quarator.sounds.ui.view.episodedetail

import android.graphics.Bitmap
import androidx.annotation.StringRes
import java.net.URL

/**
 * The episode detail page's body: synopsis, station logo, broadcast status, duration, date,
 * availability and download labels.
 */
interface EpisodeDetailBodyView {
    fun setSynopsis(synopsis: String)
    fun showDownloadLabel(label: String)
    fun hideDownloadLabel()
    fun setBroadcastStatus(@StringRes statusResId: Int)
    fun showAvailability(hasAvailability: Boolean)
    fun showHeader(isHeaderAvailable: Boolean)
    fun setDuration(duration: String?)
    fun setDateLabel(text: String?, contentDescription: String?)
    fun setDateLabel(@StringRes labelResId: Int, date: String?)
    fun setAvailabilityLabel(label: String?)
    fun clearStationImage()
    fun setStationImageUrl(imageUrl: URL?)
    fun currentStationImageUrl(): URL?
    fun showStationImage(bitmap: Bitmap)
}
