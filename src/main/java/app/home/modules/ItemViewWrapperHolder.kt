package app.home.modules

/**
 * The item view is the wrapper's root3; the companion object is empty.
 */
class ItemViewWrapperHolder(itemViewWrapper: SimpleItemViewWrapper) : DisplayableViewHolder(itemViewWrapper.root3) {
    companion object
}
