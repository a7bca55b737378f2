/*
 * Drives a date picker made of a date label, previous and next arrows, and a station carousel.
 * Callers push in the label text, the arrow visibility and the arrow descriptions, and each arrow
 * tap is forwarded to the lambda the caller supplied. setStations builds the carousel's layout
 * manager, adapter, accessibility delegate and optional snapping. Until setStations has run,
 * scrollToPosition does nothing, because the layout manager is still null.
 */
package com.quarator.sounds.ui.view.schedule

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarator.sounds.R
import playable.labels.OverlayDecorationFactory
import app.cells.CellTheme
import playable.labels.SkipAccessibilityDelegateFactory
import com.quarator.sounds.ui.view.utils.SlowedRecyclerView
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel
import app.navigation2.PositionSelector

class DatePickerViewImpl(private val view: View) : DatePickerView {
    /**
     * Stays null until setStations runs, and each later setStations call replaces it with a new
     * instance.
     */
    private var layoutManager: CarouselLayoutManager? = null

    private val dateText: TextView = view.findViewById(R.id.date_text)

    private val leftArrow: View = view.findViewById(R.id.left_arrow)
    private val rightArrow: View = view.findViewById(R.id.right_arrow)
    private val stationRecycler: SlowedRecyclerView = view.findViewById(R.id.station_schedule_picker)
    private val stationPickerLayout: View = view.findViewById(R.id.station_picker_layout)
    private val datePickerLayout: ConstraintLayout = view.findViewById(R.id.date_picker_layout)

    private fun createLayoutManager(theme: CellTheme, selectedItemProvider: PositionSelector) {
        // The cast means the theme's factory must return a CarouselLayoutManager; any other type
        // throws ClassCastException here.
        layoutManager = theme.layoutManagerFactory.create(
            view.context,
            selectedItemProvider = selectedItemProvider
        ) as CarouselLayoutManager
    }

    override fun setOnPreviousClickListener(listener: () -> Unit) {
        leftArrow.setOnClickListener(LeftArrowClickListener(listener))
    }

    override fun setPreviousDateDescription(previousDate: String) {
        // The previous date is put into a formatted string resource, so the arrow's content
        // description names the date it leads to.
        leftArrow.contentDescription =
            view.resources.getString(R.string.date_picker_left_arrow_prompt, previousDate)
    }

    override fun scrollToPosition(position: Int) {
        // Does nothing before setStations has created the layout manager.
        layoutManager?.scrollToPosition(position)
    }

    override fun setDateText(dateText: String) {
        this.dateText.text = dateText
    }

    override fun showPreviousArrow() {
        leftArrow.visibility = View.VISIBLE
    }

    override fun hidePreviousArrow() {
        // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
        leftArrow.visibility = View.INVISIBLE
    }

    override fun setStationPickerContainerSkippableAccessibilityAction(moduleAccessibilityDelegateProvider: SkipAccessibilityDelegateFactory) {
        val localResources = view.resources
        // Skipping the station picker moves accessibility focus to the date picker
        stationPickerLayout.accessibilityDelegate = moduleAccessibilityDelegateProvider.createAccessibilityDelegate({
            datePickerLayout.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }, localResources, false)
    }

    override fun setNextDateDescription(nextDate: String) {
        rightArrow.contentDescription =
            view.resources.getString(R.string.date_picker_right_arrow_prompt, nextDate)
    }

    override fun showNextArrow() {
        rightArrow.visibility = View.VISIBLE
    }

    override fun hideNextArrow() {
        rightArrow.visibility = View.INVISIBLE
    }

    override fun setOnNextClickListener(listener: () -> Unit) {
        rightArrow.setOnClickListener(RightArrowClickListener(listener))
    }

    override fun setStations(
        stationSchedules: List<StationScheduleViewModel>,
        theme: CellTheme,
        selectedItemProvider: PositionSelector,
        displayableListAccessibilityDelegateProvider: OverlayDecorationFactory,
        stationPressedCallback: (Int) -> Unit
    ) {
        // This must run before the next assignment, which hands the new layout manager to the
        // recycler.
        createLayoutManager(theme, selectedItemProvider)
        // Themes without a footer provider give a carousel with no snapping.
        val pagerSnapHelper = theme.getFooterProvider()?.createItemAnimator()
        stationRecycler.layoutManager = layoutManager
        stationRecycler.adapter = StationScheduleAdapter(stationSchedules, theme, stationPressedCallback)
        stationRecycler.setAccessibilityDelegateCompat(
            displayableListAccessibilityDelegateProvider.createOverlayDecoration(stationRecycler, null)
        )
        // The fling listener is cleared only when a helper exists, so themes without a footer
        // provider keep the recycler's existing fling behaviour. The recycler has no fling
        // listener at the moment the helper attaches.
        if (pagerSnapHelper != null) stationRecycler.onFlingListener = null
        pagerSnapHelper?.attachToRecyclerView(stationRecycler)
    }

    /**
     * Each arrow wraps its lambda in its own listener class, and both simply call the lambda and
     * ignore the clicked view.
     */
    private class RightArrowClickListener(private val listener: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            listener()
        }
    }

    private class LeftArrowClickListener(private val listener: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            listener()
        }
    }

}
