/*
 * Forwards every notifier operation to the notifier returned by the supplied function. That
 * function is called anew on each operation, so the target may change between calls.
 */
package app.common2

import app.debounce.ChangeNotifier

class DelegatingObservable<ChangeArgument>(
  private val delegateCollection: () -> ChangeNotifier<ChangeArgument>
) : ImmutableNotifier<ChangeArgument>, ChangeNotifier<ChangeArgument> {

  override fun dispatch(params: ChangeArgument) = delegateCollection().dispatch(params)

  override fun notifyListeners(params: ChangeArgument) = delegateCollection().notifyListeners(params)

  override fun addListener(listener: (ChangeArgument) -> Unit) = delegateCollection().addListener(listener)

  override fun removeListener(listener: (ChangeArgument) -> Unit) = delegateCollection().removeListener(listener)

  override fun clear() = delegateCollection().clear()

  override fun isEmpty(): Boolean = delegateCollection().isEmpty()

  /**
   * Read from the current delegate every time it is accessed; nothing is stored here.
   */
  override val listeners: List<(ChangeArgument) -> Unit>
    get() = delegateCollection().listeners
}
