package app.ui.collections

/**
 * What the ImpactSmallAlt rail shows: nothing yet, or the loaded title and tiles.
 */
sealed class ContainerMappers {

    data object None : ContainerMappers()

    /**
     * Not a data class, so each new instance compares as a distinct state.
     */
    class Loaded(
        val title: String,
        val cells: List<ImpactSmallAltCellData>?,
        val cellWidth: Int,
    ) : ContainerMappers()
}
