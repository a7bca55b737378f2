package com.quarator.sounds.ui.view.episodedetail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R

/**
 * On tablets the header stands in its own panel beside the content list, which holds the body and
 * the track list.
 */
internal class EpisodeDetailTabletLayout(
    rootView: View,
    private val headerAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val bodyAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
) : EpisodeDetailCommonLayout(rootView) {

    private val headerRecyclerView: RecyclerView = rootView.findViewById(R.id.recycler_header_panel)

    override fun initialAdapters(): List<RecyclerView.Adapter<out RecyclerView.ViewHolder>> = listOf(bodyAdapter)

    override fun initialise() {
        headerRecyclerView.layoutManager = LinearLayoutManager(rootView.context)
        headerRecyclerView.adapter = headerAdapter
        super.initialise()
    }

    override fun tearDown() {
        headerRecyclerView.adapter = null
        super.tearDown()
    }
}
