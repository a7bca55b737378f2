/*
 * Declares the controller side of a refreshable list: loading and retry control, refresh and
 * load-more callbacks, state access, item clearing, lifecycle hooks and toolbar setup.
 */
package app.swipe

import androidx.appcompat.widget.Toolbar
import app.home.modules.ModuleListView

interface ListController {
    fun showLoading()
    fun setOnRefresh(onRefresh: (() -> Unit)?)
    fun setOnLoadMore(onLoadMore: (() -> Unit)?)
    fun hideRetry()
    fun setOnRetry(onRetry: (() -> Unit)?)
    fun getState(): ModuleListView
    fun clearItems()
    fun onDestroy()
    fun onStart()
    fun setToolbarCallback(toolbarCallback: (Toolbar) -> Unit)
}
