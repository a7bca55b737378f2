/*
 * Adapts a list of station items to carousel cells, each inflated from ContainerBinding and bound
 * by a new StationCellBinder that forwards presses to the shared callback.
 */
package app.ui.stationschedule

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellTheme
import app.container4.StationModuleItem
import app.ui.binding.ContainerBinding

internal class StationScheduleAdapter(
    private val stationSchedules: List<StationModuleItem>,
    private val theme: CellTheme,
    private val stationPressedCallback: (Int) -> Unit
) :
    RecyclerView.Adapter<StationScheduleViewHolder>() {

    /**
     * viewType is ignored, so every cell uses the same layout; attachToParent is false because
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationScheduleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ContainerBinding.inflate(
            inflater,
            parent,
            false
        )
        return StationScheduleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StationScheduleViewHolder, position: Int) {
        // The list is indexed directly, so position must lie within it.
        val schedule = stationSchedules[position]
        StationCellBinder(schedule, theme.cellLayoutProvider, stationPressedCallback).bind(holder)
    }

    override fun getItemCount(): Int {
        return stationSchedules.size
    }
}
