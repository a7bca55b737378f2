/*
 * Wires the parts that both page forms share. initialise sets a linear layout manager, fills one
 * ConcatAdapter from the subclass's initial adapters and starts the retry view loading. After
 * that, showContent and showError move the retry view between hidden and shown, and tearDown
 * detaches the retry listener and the adapter. Subclasses choose the initial adapters and may
 * extend initialise and tearDown.
 */
package com.quarator.sounds.ui.view.episodedetail

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.moduleorplayablelist.retry.RetryPageContentLoadView

/**
 * The parts the phone and tablet pages share. The content list starts with the adapters given by
 * [initialAdapters]; the track list adapters are appended to it later.
 */
internal abstract class EpisodeDetailCommonLayout(protected val rootView: View) : EpisodeDetailLayout {

    private val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    protected val contentRecyclerView: RecyclerView = rootView.findViewById(R.id.compound_recycler)
    /**
     * Nullable because a layout may lack this section, in which case setVisible does nothing.
     */
    private val trackListSectionView: View? = rootView.findViewById(R.id.track_list_section)
    private val retryView = RetryPageContentLoadView(rootView.findViewById(R.id.retry_loading_module_list), contentRecyclerView)
    private val contentAdapter = ConcatAdapter()

    /**
     * Called from initialise after the layout manager is set; the list order becomes the row
     * order.
     */
    protected abstract fun initialAdapters(): List<RecyclerView.Adapter<out RecyclerView.ViewHolder>>

    override fun initialise() {
        contentRecyclerView.layoutManager = LinearLayoutManager(rootView.context)
        initialAdapters().forEach { contentAdapter.addAdapter(it) }
        contentRecyclerView.adapter = contentAdapter
        retryView.onLoading()
    }

    override fun setUpToolbar(toolbarSettingCallback: (Toolbar) -> Unit) {
        toolbarSettingCallback(toolbar)
    }

    override fun setOnRetryListener(retryListener: () -> Unit) {
        retryView.setLoadErrorAction(retryListener)
    }

    override fun showContent() {
        retryView.onHidden()
    }

    override fun showError() {
        retryView.onShown()
    }

    override fun contentAdapter(): ConcatAdapter = contentAdapter

    override fun trackListSection(): EpisodeDetailLayout.Section = object : EpisodeDetailLayout.Section {
        override fun setVisible(visible: Boolean) {
            trackListSectionView?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun tearDown() {
        // Clearing both drops this layout's hold on the retry listener and on the content
        // adapters.
        retryView.setLoadErrorAction(null)
        contentRecyclerView.adapter = null
    }
}
