package com.quarator.sounds.ui.view.moduleorplayablelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.message.core.MessageHandler
import app.ui.binding.ListItemBinding

/**
 * Holder of a module shown as a menu item: its title, the container that takes the tap, the
 * divider that fades in and the optional icon.
 */
class MenuItemViewHolder(view: View, val messageHandler: MessageHandler) : ModuleListViewHolder(view) {

    private val binding = ListItemBinding.bind(view)

    val root: View = binding.root
    val titleView: TextView = binding.labelText
    val titleContainer: View = binding.badgeLayout
    val animatedView: View = binding.divider
    val imageView: ImageView? = binding.trailingImage
}
