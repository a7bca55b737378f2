/*
 * A view holder that uses the LoadingStateViews root as its item view.
 */
package app.home.modules

class ItemViewHolder(val itemViewWrapper: LoadingStateViews) :
    BaseViewHolder(itemViewWrapper.root)
