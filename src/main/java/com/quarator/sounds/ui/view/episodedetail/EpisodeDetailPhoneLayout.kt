package com.quarator.sounds.ui.view.episodedetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * On phones the header and the body scroll in the one content list, above the track list.
 */
internal class EpisodeDetailPhoneLayout(
    rootView: View,
    private val headerAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val bodyAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
) : EpisodeDetailCommonLayout(rootView) {

    override fun initialAdapters(): List<RecyclerView.Adapter<out RecyclerView.ViewHolder>> = listOf(headerAdapter, bodyAdapter)
}
