/*
 * Implements the body view over plain Android views. Text setters write straight to their
 * TextViews, and the show and hide methods switch between VISIBLE and GONE, so hidden parts take
 * no space. For the station image, the expected URL and the shown bitmap are set separately.
 */
package com.quarator.sounds.ui.view.episodedetail

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quarator.sounds.R
import app.download.DeleteDownloadDialog
import com.quarator.sounds.util.ViewAnimations
import java.net.URL

/**
 * All views are resolved once at construction, so rootView must already hold every id used below.
 */
internal class EpisodeDetailBodyViewImpl(rootView: View, downloadActions: DeleteDownloadDialog) : EpisodeDetailBodyView {

    private val synopsisView: TextView = rootView.findViewById(R.id.episode_synopsis)
    private val stationImageView: ImageView = rootView.findViewById(R.id.episode_station_image)
    private val broadcastStatusView: TextView = rootView.findViewById(R.id.episode_broadcast_status)
    private val availabilityLayout: View = rootView.findViewById(R.id.episode_availability)
    private val headerLayout: View = rootView.findViewById(R.id.episode_body_header)
    private val durationView: TextView = rootView.findViewById(R.id.episode_duration)
    private val dateLabelView: TextView = rootView.findViewById(R.id.episode_date_label)
    private val availabilityLabelView: TextView = rootView.findViewById(R.id.episode_availability_label)
    private val downloadLabelView: TextView = rootView.findViewById(R.id.episode_download_label)

    override fun setSynopsis(synopsis: String) {
        synopsisView.text = synopsis
        ViewAnimations.onTextUpdated(synopsisView)
    }

    override fun showDownloadLabel(label: String) {
        downloadLabelView.text = label
        downloadLabelView.visibility = View.VISIBLE
    }

    override fun hideDownloadLabel() {
        downloadLabelView.visibility = View.GONE
    }

    override fun setBroadcastStatus(statusResId: Int) {
        // setText with an id looks the string up in the view's resources, so it must be a string
        // resource id.
        broadcastStatusView.setText(statusResId)
    }

    override fun showAvailability(hasAvailability: Boolean) {
        availabilityLayout.visibility = if (hasAvailability) View.VISIBLE else View.GONE
    }

    override fun showHeader(isHeaderAvailable: Boolean) {
        headerLayout.visibility = if (isHeaderAvailable) View.VISIBLE else View.GONE
    }

    override fun setDuration(duration: String?) {
        // A null duration empties the text but leaves the view visible.
        durationView.text = duration
    }

    override fun setDateLabel(text: String?, contentDescription: String?) {
        // Text and content description are set together, so a null pair clears both.
        dateLabelView.text = text
        dateLabelView.contentDescription = contentDescription
    }

    override fun setDateLabel(labelResId: Int, date: String?) {
        // The label ("Released on", "Available from", ...) reads before the date; no date, no label.
        val text = date?.let { "${dateLabelView.context.getString(labelResId)} $it" }
        // Example: a label resolving to "Available from" with date "12 June" gives "Available from
        // 12 June" as both the text and the description.
        setDateLabel(text, text)
    }

    override fun setAvailabilityLabel(label: String?) {
        availabilityLabelView.text = label
        // Only null hides the label; an empty string still leaves it visible.
        availabilityLabelView.visibility = if (label != null) View.VISIBLE else View.GONE
    }

    /**
     * The tag keeps the URL, so a late image load can be checked against what the view shows now.
     */
    override fun clearStationImage() {
        stationImageView.setImageBitmap(null)
        // INVISIBLE, not GONE, keeps the image's space, so the layout does not shift when a bitmap
        // arrives.
        stationImageView.visibility = View.INVISIBLE
    }

    override fun setStationImageUrl(imageUrl: URL?) {
        // Only the tag changes here; the shown bitmap stays as it is.
        stationImageView.tag = imageUrl
    }

    /**
     * The tag must hold a URL or null; any other object makes this cast throw.
     */
    override fun currentStationImageUrl(): URL? = stationImageView.tag as URL?

    override fun showStationImage(bitmap: Bitmap) {
        // Undoes the INVISIBLE set by clearStationImage.
        stationImageView.setImageBitmap(bitmap)
        stationImageView.visibility = View.VISIBLE
    }
}
