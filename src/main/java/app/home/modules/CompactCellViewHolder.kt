/*
 * A ScheduleViewHolder built on the view held by the given ViewWrapper.
 */
package app.home.modules

class CompactCellViewHolder(itemViewWrapper: ViewWrapper): ScheduleViewHolder(itemViewWrapper.view)
