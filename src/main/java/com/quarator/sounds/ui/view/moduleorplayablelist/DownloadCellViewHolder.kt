package com.quarator.sounds.ui.view.moduleorplayablelist

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.textlayout.NowPlayingArtwork
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import com.quarator.sounds.ui.view.moduleorplayablelist.celllayout.DurationProgressBar

/**
 * Holder of a downloaded episode's cell: titles, status and availability text, the remove button
 * and the image component inflated into the image container.
 */
class DownloadCellViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val primaryTitle: TextView = view.findViewById(R.id.item_title)
    private val secondaryTitle: TextView? = view.findViewById(R.id.item_subtitle)
    private val tertiaryTitle: TextView? = view.findViewById(R.id.item_detail)
    private val statusText: TextView = view.findViewById(R.id.item_audio_status_text)
    private val availabilityText: TextView = view.findViewById(R.id.item_audio_release_duration)
    private val iconView: View = view.findViewById(R.id.item_audio_status_container)
    private val removeButton: View = view.findViewById(R.id.item_download_button)
    private val durationBar: DurationProgressBar = view.findViewById(R.id.item_step_detail_progress_bar)
    private val imageContainer: ViewGroup? = view.findViewById(R.id.item_content_container)
    private val cellButton: ImageView? = view.findViewById(R.id.cell_button)

    private var imageComponent: NowPlayingArtwork? = null
    private var unbindBehaviour: (() -> Unit)? = null

    fun primaryTitle(): TextView = primaryTitle

    fun secondaryTitle(): TextView? = secondaryTitle

    fun tertiaryTitle(): TextView? = tertiaryTitle

    fun statusText(): TextView = statusText

    fun availabilityText(): TextView = availabilityText

    fun iconView(): View = iconView

    fun removeButton(): View = removeButton

    fun durationBar(): DurationProgressBar = durationBar

    fun imageContainer(): ViewGroup? = imageContainer

    /**
     * The play/pause button of the cell, when its layout has one.
     */
    fun cellButton(): ImageView? = cellButton

    fun resources(): Resources = itemView.resources

    fun imageComponent(): NowPlayingArtwork? = imageComponent

    /**
     * Names the click and, when a label is given, the long click for a screen reader. Each call
     * replaces the labels of the last.
     */
    fun setDoubleTapActions(doubleTapActionLabel: String, secondaryActionLabel: String?) {
        val builder = AccessibilityDelegateBuilder().setActionLabel(doubleTapActionLabel)
        secondaryActionLabel?.let { builder.setLongPressLabel(it) }
        itemView.accessibilityDelegate = builder.build()
    }

    fun setDescription(contentDescription: String) {
        itemView.contentDescription = contentDescription
    }

    /**
     * Puts the component's view into the image container in place of the previous one.
     */
    fun setImageComponent(component: NowPlayingArtwork) {
        imageComponent = component
        imageContainer?.let {
            it.removeAllViews()
            it.addView(component.rootView)
        }
    }

    /**
     * Run when the holder is recycled, so the bound download stops updating it.
     */
    fun setUnbindBehaviour(behaviour: () -> Unit) {
        unbindBehaviour = behaviour
    }

    fun recycleHandler(): (() -> Unit)? = unbindBehaviour
}
