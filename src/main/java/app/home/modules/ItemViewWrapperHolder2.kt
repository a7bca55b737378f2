package app.home.modules

/**
 * The holder's item view is the wrapper's binding root.
 */
class ItemViewWrapperHolder2(
    val itemViewWrapper: ItemViewWrapper,
) : BaseViewHolder(itemViewWrapper.view)
