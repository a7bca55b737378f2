package com.quarator.sounds.ui.view.schedule

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellTheme
import app.ui.binding.ContainerBinding
import app.ui.stationschedule.StationScheduleViewHolder
import com.quarator.sounds.ui.viewmodel.StationScheduleViewModel

/**
 * The station carousel of the schedule date picker: one cell per station schedule, bound by a new
 * StationScheduleRecyclerCellViewBinder on every bind.
 */
internal class StationScheduleAdapter(
    private val stationSchedules: List<StationScheduleViewModel>,
    private val theme: CellTheme,
    private val stationPressedCallback: (Int) -> Unit
) : RecyclerView.Adapter<StationScheduleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationScheduleViewHolder =
        StationScheduleViewHolder(ContainerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StationScheduleViewHolder, position: Int) {
        StationScheduleRecyclerCellViewBinder(stationSchedules[position], theme.cellLayoutProvider, stationPressedCallback).bind(holder)
    }

    override fun getItemCount(): Int = stationSchedules.size
}
