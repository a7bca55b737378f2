/*
 * Keeps listeners in a CopyOnWriteArraySet, so adding the same function reference twice stores it
 * once and insertion order is kept, while dispatch walks a snapshot: listeners added or removed
 * during a dispatch are not seen until the next one, and a listener that throws stops delivery to
 * the rest.
 */
package app.debounce

import java.util.concurrent.CopyOnWriteArraySet

class ChangeNotifierImpl<ChangeArgument> : ChangeNotifier<ChangeArgument> {

    private val listenerSet: CopyOnWriteArraySet<(ChangeArgument) -> Unit> = CopyOnWriteArraySet()

    override val listeners: List<(ChangeArgument) -> Unit>
        get() = listenerSet.toList()

    override fun dispatch(params: ChangeArgument) {

        listenerSet.forEach { it.invoke(params) }
    }

    override fun notifyListeners(params: ChangeArgument) = dispatch(params)

    override fun addListener(listener: (ChangeArgument) -> Unit) {
        listenerSet.add(listener)
    }

    override fun removeListener(listener: (ChangeArgument) -> Unit) {
        listenerSet.remove(listener)
    }

    override fun clear() {
        listenerSet.clear()
    }

    override fun isEmpty(): Boolean {
        return listenerSet.isEmpty()
    }
}
