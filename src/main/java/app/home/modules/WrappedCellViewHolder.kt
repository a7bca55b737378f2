package app.home.modules

/**
 * A cell view holder that extends ScheduleViewHolder and contains a CellViewWrapper
 */
class WrappedCellViewHolder : ScheduleViewHolder {
    val itemViewWrapper: CellViewWrapper

    /**
     * The wrapper's root view becomes the holder's item view, so both refer to one view.
     */
    constructor(itemViewWrapper: CellViewWrapper) : super(itemViewWrapper.rootView) {
        this.itemViewWrapper = itemViewWrapper
    }
}
