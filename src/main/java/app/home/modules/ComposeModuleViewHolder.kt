/*
 * Base view holder whose item view is the wrapper's root view.
 */
package app.home.modules

class ComposeModuleViewHolder(
    val itemViewWrapper: ItemViewWrapper,
) : BaseViewHolder(itemViewWrapper.view)
