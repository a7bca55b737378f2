package app.home.modules

import app.message.core.MessageHandler

/**
 * The holder's item view is root of the given menu item view.
 */
class MenuItemHolder(val itemViewWrapper: MenuItemView, private val messageHandler: MessageHandler) : BaseViewHolder(itemViewWrapper.root)
