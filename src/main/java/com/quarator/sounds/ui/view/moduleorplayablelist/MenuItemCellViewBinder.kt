/*
 * Fills one menu-item row of the module list from a module view model: title, content description,
 * selected look, icon, click listener and accessibility action. The module's header decides the
 * path. With a header, the row gets a click listener, a delegate and a selected or unselected
 * look. Without one, the listener and delegate are cleared and the row is drawn unselected, so a
 * reused holder keeps nothing from an earlier row. The view model's isRefreshing flag serves as
 * the selected state. bindImage sets imageShown, which bind reads at its end, so the image must be
 * bound before that final visibility check.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist

import android.graphics.Typeface
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.quarator.sounds.R
import app.messages.OpenModuleViaHeaderMessage
import app.message.core.MessageHandler
import com.quarator.sounds.ui.viewmodel.ModuleViewModel
import com.quarator.sounds.util.DeviceUtils
import app.common2.fadeIn
import app.navigation2.MenuConfig

/**
 * typefaceCreator builds the title typeface from the current one and a style. It defaults to
 * Typeface.create, so the font family is kept and only bold or normal changes.
 */
class MenuItemCellViewBinder(
        private val moduleViewModel: ModuleViewModel,
        private val messageHandler: MessageHandler,
        private val boldOnSelect: Boolean,
        private val selectedCallback: (String) -> Unit,
        private val typefaceCreator: (Typeface, Int) -> Typeface = DEFAULT_TYPEFACE_CREATOR){

    /**
     * Only bindImage sets this to true, and nothing in this class sets it back to false. Once an
     * icon has been bound, later bind calls on the same instance leave the image view's visibility
     * alone.
     */
    private var imageShown = false

    companion object {
        private val DEFAULT_TYPEFACE_CREATOR = { family: Typeface, style: Int -> Typeface.create(family, style) }
    }

    /**
     * The click action's label is built from the module title through a formatted string resource,
     * so accessibility services announce which module the row activates.
     */
    private fun createAccessibilityDelegate(holder: MenuItemViewHolder): View.AccessibilityDelegate {
        return object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                        holder.root.resources.getString(R.string.activate_button_action_description, moduleViewModel.title)))
            }
        }
    }

    fun bind(holder: MenuItemViewHolder) {

        holder.titleView.text = moduleViewModel.title
        holder.titleView.contentDescription = holder.titleView.resources.getString(R.string.menu_theme_heading_content_description, moduleViewModel.title)
        holder.titleContainer.visibility = View.VISIBLE
        val tablet = DeviceUtils.isTablet(holder.titleContainer.resources)

        // A null header sends binding to the run branch below, which resets the holder instead of
        // configuring it.
        moduleViewModel.getHeader()?.apply {

            // Non-primary items always fade in, and on tablets primary items do too; only primary
            // items on phones skip the fade.
            if (!isPrimaryMenuItem || tablet) {
                holder.animatedView.fadeIn()
            }

            bindImage(this, holder)

            val clickListener = object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val moduleId = moduleViewModel.id
                    selectedCallback.invoke(moduleId)
                    // The selection callback runs on every click. The open-module message is sent
                    // only when the header's click handler reports itself visible for the tablet
                    // flag.
                    if (clickHandler.isVisible(tablet)) {
                        messageHandler.handleMessage(OpenModuleViaHeaderMessage(moduleId))
                    }
                }
            }

            holder.root.accessibilityDelegate = createAccessibilityDelegate(holder)

            // isRefreshing is set by the adapter's selection callback, so after a click the newly
            // selected row is rebound with the selected background.
            holder.titleContainer.setBackgroundResource(if (moduleViewModel.isRefreshing) R.drawable.galridor_menu_selected else R.drawable.galridor_menu_unselected)

            if (boldOnSelect) {
                val typeface = holder.titleView.typeface
                val style = if (moduleViewModel.isRefreshing) Typeface.BOLD else Typeface.NORMAL
                holder.titleView.typeface = typefaceCreator.invoke(typeface, style)
            }

            holder.titleContainer.setOnClickListener(clickListener)
        } ?: run {
            holder.titleContainer.setOnClickListener(null)
            holder.root.accessibilityDelegate = null
            holder.titleContainer.setBackgroundResource(R.drawable.galridor_menu_unselected)
            if (boldOnSelect) {
                holder.titleView.typeface = typefaceCreator.invoke(holder.titleView.typeface, Typeface.NORMAL)
            }
        }

        // If no icon was ever bound by this instance, the image view is hidden so an empty or
        // stale image is not shown.
        if (!imageShown) {
            holder.imageView?.visibility = View.GONE
        }
    }

    /**
     * Nothing happens unless the header has a menu icon and the holder layout has an image view.
     */
    private fun bindImage(header: MenuConfig, holder: MenuItemViewHolder) {
        header.menuIcon?.let { icons ->
            holder.imageView?.let { imageView ->
                if (boldOnSelect) {
                    // With boldOnSelect, the icon resource is picked here from the selected state;
                    // otherwise a single selector resource is used for both states.
                    val res = if (moduleViewModel.isRefreshing) icons.selectedIcon else icons.unselectedIcon
                    imageView.setImageResource(res)
                } else {
                    val res = icons.iconSelector
                    imageView.setImageResource(res)
                }
                imageShown = true
                imageView.fadeIn()
            }
        }
    }

}
