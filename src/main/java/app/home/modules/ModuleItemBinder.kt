/*
 * Binds one module view model into a cell holder. It first sets the title, empty text, content
 * description, presenter and view-all link, then binds the body according to the model's load
 * state. bind copies the model's pageState into themeConfig, which gates both state binders and is
 * passed to the ThemeBinder. When it is set, a ResultObserver subscribes to the model's dataSignal
 * so later results rebind as loaded or failed, and the holder's recycleCallback reverses the bind.
 * The inner list's layout state is saved into the model's bundle on recycle and restored at the
 * end of each loaded bind.
 */
package app.home.modules

import com.quarator.sounds.ui.view.accessibility.AccessibilityDelegateBuilder
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cells.CellTheme
import app.cells.ThemeBinder
import app.common2.spanCount
import app.common2.isTabletLayout
import app.container4.ContainerViewModel
import app.container4.LoadState
import app.container4.RmsModuleViewModel
import app.message.core.MessageHandler
import app.messages.OpenModuleMessage
import app.navigation2.UrnJourneyMapper
import app.ui.state.InflatedRetryViewState
import result.LegacyResult

class ModuleItemBinder(
  private val moduleViewModel: ContainerViewModel,
  private val messageHandler: MessageHandler,
  private val themeApplicator: ThemeBinder,
  private val onSkipModuleForAccessibility: (View) -> Unit,
  private val isLastModule: Boolean,
  private val layoutInflater: LayoutInflater
) : CellBinder<CellViewHolder> {

  private var themeConfig: CellTheme? = null

  companion object {}

  /**
   * Keeps one callback instance so that subscribe and unsubscribe pass the same function object to
   * dataSignal. A success redraws the loaded state and a failure the retry state, on the holder
   * captured here.
   */
  inner class ResultObserver(val holder: CellViewHolder) {

    private val callback: (LegacyResult<Unit>) -> Unit = { result ->
          when (result) {
            is LegacyResult.LegacySuccess -> bindLoadedState(holder)
            is LegacyResult.LegacyFailure -> bindFailedState(holder)
          }
        }

    fun subscribe() {
      moduleViewModel.dataSignal.addListener(callback)
    }

    fun unsubscribe() {
      moduleViewModel.dataSignal.removeListener(callback)
    }
  }

  /**
   * Shows the view-all control only when the model has a viewAllAction, and otherwise hides it so
   * a reused holder keeps no old link. A click maps the action's urn and the model's journey
   * states to a message; if the mapper returns null, nothing is sent.
   */
  private fun bindLinkState(holder: CellViewHolder) {
    moduleViewModel.viewAllAction?.apply {
      holder.itemViewWrapper.setViewAllVisibility(View.VISIBLE)
      holder.itemViewWrapper.setViewAllText(title)
      holder.itemViewWrapper.setViewAllClickListener {
        UrnJourneyMapper.createJourneyItem(urn, moduleViewModel.journeyOriginState, moduleViewModel.journeyCurrentState)?.let { message ->
          messageHandler.handleMessage(message)
        }
      }
      holder.itemViewWrapper.setViewAllDescription(buildLinkDescription(title, holder.itemView.resources))
      holder.itemViewWrapper.setViewAllAccessibilityDelegate(AccessibilityDelegateBuilder().createDelegate(buildModuleDescription(moduleViewModel.title, holder.itemView.resources)))
    } ?: run {
      holder.itemViewWrapper.setViewAllVisibility(View.GONE)
    }
  }

  private fun buildModuleDescription(moduleTitle: String, resources: Resources): String {
    return resources.getString(R.string.module_description, moduleTitle)
  }

  private fun buildLinkDescription(linkTitle: String, resources: Resources): String {
    return resources.getString(R.string.module_link_description, linkTitle)
  }

  private fun bindFailedState(holder: CellViewHolder) {
    // Retry only refreshes RmsModuleViewModel modules. For other types it does nothing.
    holder.itemViewWrapper.presenter.retryCallback = { (moduleViewModel as? RmsModuleViewModel)?.loadItems() }

    // Binds the theme with an empty item list instead of the model's items.
    themeConfig?.let { themeApplicator.bind(holder, it, moduleViewModel.id, moduleViewModel.title, emptyList(), moduleViewModel.pagination, moduleViewModel.createCurationsExtra()) }

    holder.itemViewWrapper.presenter.showRetry()
  }

  /**
   * Draws the data after a load. The presenter is enabled from the filter's visibility for this
   * layout, and stays enabled when there is no filter. An uninitialised model shows nothing more.
   * An initialised one shows no-content for null or empty items, and otherwise gets a new
   * DisplayableAdapter built from the inner layout manager's direction and span count. Without a
   * layout manager, neither an adapter nor a content state is set.
   */
  private fun bindLoadedState(holder: CellViewHolder) {
    val items = moduleViewModel.items
    themeConfig?.let {
      themeApplicator.bind(holder, it, moduleViewModel.id, moduleViewModel.title, items, moduleViewModel.pagination, moduleViewModel.createCurationsExtra())

      val isTablet = holder.itemViewWrapper.root.resources.isTabletLayout()
      val shouldShowModule = moduleViewModel.filter?.clickHandler?.isVisible(isTablet) ?: true
      holder.itemViewWrapper.presenter.setEnabled(shouldShowModule)

      when(moduleViewModel.initialised) {
        false -> {
          // no-op, avoid showing NoContent state
        }

        true -> {
          if (items == null || items.isEmpty()) {
            holder.itemViewWrapper.presenter.showNoContent()
          } else {
            val layoutManager = holder.itemViewWrapper.recyclerView.layoutManager
            if (layoutManager != null) {
              holder.itemViewWrapper.recyclerView.adapter =
                DisplayableAdapter(
                  items,
                  messageHandler,
                  it,
                  layoutManager.canScrollHorizontally(),
                  layoutManager.spanCount,
                  moduleViewModel::hasNextPage,
                  {},
                  moduleViewModel.filter?.sectionStrategy
                )

              holder.itemViewWrapper.presenter.showContent()
            }
          }
        }
      }
    }

    // Runs even when themeConfig is null, after any new adapter has been attached.
    restoreLayoutState(holder)
  }

  /**
   * Each drag that starts on the inner list sends an OpenModuleMessage with the model id, its
   * module index and its origin journey state. bind adds this same listener instance and both
   * recycle paths remove it.
   */
  private val scrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
        messageHandler.handleMessage(OpenModuleMessage(moduleViewModel.id, moduleViewModel.journeyCurrentState.moduleIndex, moduleViewModel.journeyOriginState))
      }
    }
  }

  private fun bindRecycling(holder: CellViewHolder, observer: ResultObserver) {
    // Layout state is saved first, while the inner manager still holds its position, before the
    // adapter and views are torn down. The observer is unsubscribed so that later results do not
    // draw into a holder that may now show another module.
    holder.recycleCallback = {
      saveLayoutState(holder)
      holder.itemViewWrapper.recyclerView.removeOnScrollListener(scrollListener)
      holder.itemViewWrapper.presenter.release()
      holder.cellView?.let { holder.itemViewWrapper.container.removeView(it) }
      themeConfig?.let { themeApplicator.unbind(holder, it) }
      observer.unsubscribe()
      holder.itemViewWrapper.recyclerView.adapter = null
      holder.itemViewWrapper.setViewAllClickListener(null)
    }
  }

  /**
   * A missing bundle entry passes null to the manager; a manager that is not linear is neither
   * restored nor saved.
   */
  private fun restoreLayoutState(holder: CellViewHolder) {
    holder.itemViewWrapper.recyclerView.layoutManager?.let {
      (it as? LinearLayoutManager)?.onRestoreInstanceState(moduleViewModel.bundle.getParcelable("recycler-layout"))
    }
  }

  private fun saveLayoutState(holder: CellViewHolder) {
    holder.itemViewWrapper.recyclerView.layoutManager?.let {
      // This return exits saveLayoutState itself, so nothing is written for a manager that is not
      // linear.
      val manager = it as? LinearLayoutManager ?: return
      moduleViewModel.bundle.putParcelable("recycler-layout", manager.onSaveInstanceState())
    }
  }

  /**
   * The scroll listener is added before any other step, so both recycle paths always have it to
   * remove.
   */
  override fun bind(holder: CellViewHolder) {
    holder.itemViewWrapper.recyclerView.addOnScrollListener(scrollListener)
    holder.itemViewWrapper.setTitle(moduleViewModel.title)
    holder.itemViewWrapper.setNoContentText(moduleViewModel.label ?: holder.itemViewWrapper.root.context.getString(app.common2.R.string.no_content_found))
    // For the last module, the end_of_items string is appended straight after the title.
    holder.itemViewWrapper.container.contentDescription = if (isLastModule) moduleViewModel.title + holder.itemViewWrapper.root.context.getString(R.string.end_of_items) else moduleViewModel.title

    // When sortIndex is set, a new InflatedRetryViewState replaces the presenter before any state
    // call, so the loading, retry and content calls all reach it. sortIndex is converted with
    // toInt.
    moduleViewModel.sortIndex?.let {
      holder.itemViewWrapper.presenter = (InflatedRetryViewState(
        holder.itemViewWrapper.retryLayout as ViewGroup,
        holder.itemViewWrapper.recyclerView,
        layoutInflater,
        it.toInt()))
    }

    bindLinkState(holder)

    // A null page state skips state binding and the data subscription; its recycle callback only
    // removes the scroll listener.
    themeConfig = moduleViewModel.pageState
    val isTablet = holder.itemViewWrapper.root.resources.isTabletLayout()
    themeConfig?.apply {
      // The presenter is also enabled here because LOADING and the other states never pass through
      // bindLoadedState.
      holder.itemViewWrapper.presenter.setEnabled(moduleViewModel.filter?.clickHandler?.isVisible(isTablet) ?: true)
      // Other load states leave the presenter as it is; a later dataSignal result still rebinds
      // the holder.
      when (moduleViewModel.loadState) {
        LoadState.LOADING -> holder.itemViewWrapper.presenter.showLoading()
        LoadState.FAILED -> bindFailedState(holder)
        LoadState.LOADED -> bindLoadedState(holder)
        else -> {}
      }

      // Models that have a filter keep whatever delegate the container already has.
      if(!moduleViewModel.hasFilter()) {
        holder.itemViewWrapper.container.setAccessibilityDelegate(moduleViewModel.details.createAccessibilityDelegate(onSkipModuleForAccessibility, holder.itemViewWrapper.root.resources, isLastModule))
      }

      // This replaces the description set earlier, including any end-of-items suffix.
      if (moduleViewModel.id == "single_item_promo") {
        holder.itemViewWrapper.container.contentDescription = holder.itemViewWrapper.root.context.getString(R.string.single_promo_item)
      }

      val observer = ResultObserver(holder)
      observer.subscribe()
      bindRecycling(holder, observer)
    } ?: run {
      holder.recycleCallback = { holder.itemViewWrapper.recyclerView.removeOnScrollListener(scrollListener) }
    }
  }
}
