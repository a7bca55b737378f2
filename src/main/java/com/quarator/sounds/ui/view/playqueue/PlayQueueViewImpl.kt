/*
 * Wraps a play-queue screen's recycler view, optional close button and autoplay switch behind
 * PlayQueueView. setItems installs a new layout manager and adapter on each call, and clearAdapter
 * detaches the adapter. Small private listener classes adapt Kotlin lambdas to Android's listener
 * interfaces. scrollToCentrePosition waits for layout before measuring, then scrolls the target
 * item to about the middle of the list.
 */
package com.quarator.sounds.ui.view.playqueue

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarator.sounds.R
import app.message.core.MessageHandler
import com.quarator.sounds.ui.view.moduleorplayablelist.ModuleAdapter
import app.cells.CellTheme
import com.quarator.sounds.ui.viewmodel.ContainerEventHandler
import com.quarator.sounds.util.ViewAnimations

class PlayQueueViewImpl(view: View) : PlayQueueView {

    private val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.play_queue_recycler_view)
    /**
     * The close button may be absent from the layout, in which case setCloseClickListener does
     * nothing.
     */
    private val closeButton = view.findViewById<ImageView?>(R.id.close_button)
    override val autoplaySwitch: SwitchCompat = view.findViewById<SwitchCompat>(R.id.autoplay_switch)

    /**
     * Passing null still installs a listener, but it ignores changes.
     */
    override fun setAutoplayChangedListener(function: ((isChecked: Boolean) -> Unit)?) {
        autoplaySwitch.setOnCheckedChangeListener(AutoplayCheckedListener(function))
    }

    override fun clearAdapter() {
        recyclerView.adapter = null
    }

    override fun setCloseClickListener(onClickListener: () -> Unit) {
        closeButton?.setOnClickListener(CloseClickListener(onClickListener))
    }

    override fun setItems(displayableList: List<ContainerEventHandler>, messageHandler: MessageHandler, theme: CellTheme) {
        val layoutManagerFactory = theme.layoutManagerFactory
        recyclerView.layoutManager = layoutManagerFactory.create(recyclerView.context)
        // A new adapter is built over the given list on each call, replacing any previous one.
        recyclerView.adapter = ModuleAdapter(
                displayableList,
                messageHandler, theme, false, 0, { false }, {}, null)
    }

    /**
     * Only a LinearLayoutManager is handled. For example, a height of 1000 with 50 padding top and
     * bottom gives 900, and a first visible item 200 tall gives an offset of 450 - 100 = 350.
     */
    override fun scrollToCentrePosition(itemIndex: Int) {
        ViewAnimations.runWhenLaidOut(recyclerView) {
            val recyclerViewHeight = recyclerView.height - (recyclerView.paddingTop + recyclerView.paddingBottom)
            if (recyclerView.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Scrolling is skipped if no item is fully visible or its view cannot be found.
                if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                    return@runWhenLaidOut
                }

                // This holds the item's height, not its top, and it stands in for the target
                // item's height when centring.
                val firstItemViewTop = layoutManager.findViewByPosition(firstVisibleItemPosition)?.height ?: return@runWhenLaidOut

                layoutManager.scrollToPositionWithOffset(itemIndex, recyclerViewHeight / 2 - firstItemViewTop / 2)
            }
        }
    }

    private class CloseClickListener(private val function: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            function()
        }
    }

    private class AutoplayCheckedListener(private val function: ((isChecked: Boolean) -> Unit)?) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            function?.invoke(isChecked)
        }
    }

}
