package app.echo

import labels.LabelMap

/**
 * Watches the statistics events sent to echo, for the debug menu. The app runs without one.
 */
interface EchoEventObserverService {
    fun onEvent(actionType: String, actionName: String, labels: LabelMap)
    fun onPage(pageName: String, labels: LabelMap)
}
