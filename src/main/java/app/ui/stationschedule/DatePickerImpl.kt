/*
 * Drives the station carousel and the date header over the binding's views. setStations must run
 * before scrollToStation, since it creates the layout manager that scrolling uses, and it installs
 * the adapter, the list's accessibility delegate and an optional footer decoration; the other
 * setters each touch single views and can be called in any order.
 */
package app.ui.stationschedule

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.cells.CellTheme
import app.container4.StationModuleItem
import app.navigation2.PositionSelector
import app.ui.binding.ItemRowBinding
import com.quarator.sounds.R
import com.quarator.sounds.ui.view.schedule.CarouselLayoutManager
import com.quarator.sounds.ui.view.utils.SlowedRecyclerView
import playable.labels.OverlayDecorationFactory
import playable.labels.SkipAccessibilityDelegateFactory

/**
 * Implements DatePickerView over the views of one ItemRowBinding, which are looked up once at
 * construction.
 */
internal class DatePickerImpl(private val binding: ItemRowBinding) : DatePickerView {
    private val stationPicker: SlowedRecyclerView = binding.footerPanel.recyclerView
    private val root: View = binding.footerPanel.root
    private val datePickerLayout: ConstraintLayout = binding.layoutPanel
    private val leftArrow: View = binding.leftIcon
    private val rightArrow: View = binding.rightIcon
    private val dateText: TextView = binding.titleText

    /**
     * Null until setStations runs; each setStations call replaces it with a freshly created
     * manager.
     */
    private var layoutManager: CarouselLayoutManager? = null

    /**
     * The theme's factory must return a CarouselLayoutManager, or the cast throws
     * ClassCastException.
     */
    private fun createLayoutManager(theme: CellTheme, selectedItemProvider: PositionSelector) {
        layoutManager = theme.layoutManagerFactory
            .create(binding.root.context, selectedItemProvider = selectedItemProvider) as CarouselLayoutManager
    }

    override fun setStations(
        stationSchedules: List<StationModuleItem>,
        theme: CellTheme,
        selectedItemProvider: PositionSelector,
        displayableListAccessibilityDelegateProvider: OverlayDecorationFactory,
        stationPressedCallback: (Int) -> Unit
    ) {
        createLayoutManager(theme, selectedItemProvider)

        // Null when the theme has no footer provider or the provider returns null; then nothing is
        // attached and the list's fling listener is left as it was.
        val footerDecoration = theme.getFooterProvider()?.createItemAnimator()

        stationPicker.layoutManager = layoutManager
        // A new adapter on every call, so the carousel shows exactly the passed stations and
        // reports presses through stationPressedCallback with the pressed position.
        stationPicker.adapter = StationScheduleAdapter(
            stationSchedules, theme,
            stationPressedCallback
        )

        stationPicker.setAccessibilityDelegateCompat(
            displayableListAccessibilityDelegateProvider.createOverlayDecoration(stationPicker, null)
        )

        // The existing fling listener is removed only when a decoration exists, so
        // attachToRecyclerView starts with no fling listener on the picker.
        if (footerDecoration != null) stationPicker.onFlingListener = null
        footerDecoration?.attachToRecyclerView(stationPicker)
    }

    /**
     * View.setOnClickListener replaces any earlier listener, so only the latest listener passed
     * here, or to setOnNextClickListener for the right arrow, runs.
     */
    override fun setOnPreviousClickListener(listener: () -> Unit) {
        leftArrow.setOnClickListener {
            listener.invoke()
        }
    }

    override fun setOnNextClickListener(listener: () -> Unit) {
        rightArrow.setOnClickListener {
            listener.invoke()
        }
    }

    /**
     * Formats previousDate into the string resource to build the arrow's spoken label; the local
     * named context holds Resources, not a Context.
     */
    override fun setPreviousDescription(previousDate: String) {
        val context = binding.root.resources
        leftArrow.contentDescription = context.getString(
            R.string.previous_date_description, previousDate
        )
    }

    override fun setNextDescription(nextDate: String) {
        val context = binding.root.resources
        rightArrow.contentDescription = context.getString(
            R.string.next_date_description, nextDate
        )
    }

    override fun setDateText(dateText: String) {
        this.dateText.text = dateText
    }

    override fun showNextButton() {
        rightArrow.visibility = View.VISIBLE
    }

    override fun showPreviousButton() {
        leftArrow.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
     */
    override fun hideNextButton() {
        rightArrow.visibility = View.INVISIBLE
    }

    override fun hidePreviousButton() {
        leftArrow.visibility = View.INVISIBLE
    }

    /**
     * Does nothing before setStations has created the layout manager; the position is passed on
     * without a range check.
     */
    override fun scrollToStation(position: Int) {
        layoutManager?.scrollToPosition(position)
    }

    override fun setModuleAccessibilityDelegate(moduleAccessibilityDelegateProvider: SkipAccessibilityDelegateFactory) {
        // Skipping the module moves accessibility focus to the date picker.
        root.accessibilityDelegate = moduleAccessibilityDelegateProvider.createAccessibilityDelegate(
            {
                datePickerLayout.performAccessibilityAction(
                    AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS,
                    null
                )
            },
            binding.root.resources,
            false
        )
    }
}
