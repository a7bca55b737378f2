package app.home.modules

/**
 * The item view is the wrapper's root; the companion object is empty.
 */
class ItemViewWrapperHolder(itemViewWrapper: SimpleItemViewWrapper) : DisplayableViewHolder(itemViewWrapper.root) {
    companion object
}
