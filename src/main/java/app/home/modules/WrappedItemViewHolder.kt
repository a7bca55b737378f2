/*
 * A view holder that uses the rootView of the wrapped ModuleTitleViewHolder as its item view.
 */
package app.home.modules

class WrappedItemViewHolder(val itemViewWrapper: ModuleTitleViewHolder) :
    BaseViewHolder(itemViewWrapper.rootView)
