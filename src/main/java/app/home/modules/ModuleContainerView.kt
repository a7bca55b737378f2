/*
 * Shows a refreshable vertical list of modules and forwards lifecycle calls to a loading-state
 * controller built over the included header and the swipe layout. setModules builds a
 * ModuleListAdapter from the view models and hands it focusNextModule for accessibility skipping.
 * onStop unsubscribes that adapter and detaches it from the list, so setModules must run again
 * before the list shows modules. A pull-to-refresh gesture and refreshAction both read the
 * controller's retryCallback, which setOnDisplayedListener assigns.
 */
package app.home.modules

import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cells.RecyclerPoolManagerImpl
import app.common2.isTabletLayout
import app.common2.runAfterLayout
import app.container4.ContainerViewModel
import app.message.core.MessageHandler
import app.ui.binding.RecyclerRefreshBinding
import app.ui.state.TimedRetryViewState

class ModuleContainerView(private val binding: RecyclerRefreshBinding) : ModuleListView {

  private val swipeRefresh: SwipeRefreshLayout = binding.refreshLayout
  private val recyclerView: RecyclerView = binding.recyclerView
  private val layoutManager = LinearLayoutManager(binding.root.context)
  private val recyclerPoolManager = RecyclerPoolManagerImpl()
  private val toolbar: Toolbar? = binding.root.findViewById(R.id.toolbar)

  /**
   * Read on each access, so a swipe runs whatever callback was last set through
   * setOnDisplayedListener; when it is null the swipe does nothing.
   */
  public override val refreshAction: (() -> Unit)?
    get() = loadingController.retryCallback

  private var moduleAdapter: ModuleListAdapter? = null
  private val loadingController = TimedRetryViewState(binding.includedHeader.root, swipeRefresh)

  /**
   * Runs each time a fling enters the settling state; it starts as a no-op, and scrollEndListener
   * returns this same function.
   */
  private var scrollEndAction: () -> Unit = {}

  init {
    swipeRefresh.setOnRefreshListener {
      refreshAction?.invoke()
    }

    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
          scrollEndAction()
        }
      }
    })

    recyclerView.layoutManager = layoutManager
  }

  /**
   * Moves accessibility focus past the module that contains from. The target position is clamped
   * to the last item: with 5 items, a view at 2 targets 3, and a view at 4 stays at 4. For the
   * listen_live module, focus goes instead to the title inside the current item. If the target
   * holder is not laid out, the safe-call chain skips the focus action.
   */
  private fun focusNextModule(from: View) {
    val layoutManager = recyclerView.layoutManager
    val adapter = recyclerView.adapter

    if (layoutManager == null || adapter == null) {
      return
    }

    // A view not bound to an adapter position reports NO_POSITION, and displayItems cannot be
    // indexed with it.
    val adapterPosition = recyclerView.getChildAdapterPosition(from)
    if (adapterPosition == RecyclerView.NO_POSITION) return
    val nextModulePosition = if (adapterPosition < adapter.itemCount - 1) {
      adapterPosition + 1
    }
    else adapterPosition

    layoutManager.scrollToPosition(nextModulePosition)

    if (adapter is ModuleListAdapter && adapter.displayItems[adapterPosition].id == "listen_live") {
      recyclerView.findViewHolderForAdapterPosition(adapterPosition)?.itemView?.findViewById<View>(R.id.title)?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }
    else {
      recyclerView.findViewHolderForAdapterPosition(nextModulePosition)?.itemView?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }
  }

  public override fun onStart() {
    loadingController.showLoading()
    // The loading state comes from the controller, so the swipe spinner is turned off here to
    // avoid showing two indicators.
    swipeRefresh.isRefreshing = false
  }
  public override fun onStop() {
    moduleAdapter?.unsubscribeListeners()
    recyclerView.adapter = null
  }
  public override fun setOnDisplayedListener(displayedListener: (() -> Unit)?) {
    loadingController.retryCallback = displayedListener
  }

  public override fun onPause() {
    loadingController.enableAction()
  }

  public override fun setOnRecycledListener(value: (() -> Unit)?) {
    loadingController.setActionCallback(value)
  }

  public override fun onResume() {
    recyclerView.scrollToPosition(0)
  }

  public override val scrollEndListener: () -> Unit
    get() = scrollEndAction

  public override fun onDestroy() {
    loadingController.showContent()
    swipeRefresh.isRefreshing = false
  }

  public override fun setModules(moduleViewModels: List<ContainerViewModel>, messageHandler: MessageHandler) {
    val inflater = LayoutInflater.from(binding.root.context)
    moduleAdapter = ModuleListAdapter(moduleViewModels, messageHandler, ::focusNextModule, inflater, binding.root.resources.isTabletLayout(), recyclerPoolManager)
    recyclerView.adapter = moduleAdapter
  }

  /**
   * Scrolls so that item index sits roughly centred, and waits until layout has run so the heights
   * are real. The offset is half the padded height minus half the first visible item's height, in
   * integer pixels. For example, height 1000 with padding 60 and 40 gives 900, and a first item
   * 300 high gives 450 - 150 = 300. It returns without scrolling if no item is visible or the
   * manager is not linear.
   */
  public override fun scrollToPosition(index: Int) {
    recyclerView.runAfterLayout {

      val recyclerHeight = recyclerView.height
      val bottomBarOffset = recyclerView.paddingTop + recyclerView.paddingBottom
      val recyclerViewSpaceBottom = recyclerHeight - bottomBarOffset

      val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return@runAfterLayout
      val firstItemPosition = manager.findFirstVisibleItemPosition()
      if (firstItemPosition == -1) {
        return@runAfterLayout
      }

      val firstItem = manager.findViewByPosition(firstItemPosition) ?: return@runAfterLayout
      val firstItemHeight = firstItem.height

      manager.scrollToPositionWithOffset(index, recyclerViewSpaceBottom/2 - firstItemHeight/2)
    }
  }

  public override fun clearModules() {
    loadingController.showRetry()
    swipeRefresh.isRefreshing = false
  }

}
