/*
 * Holds an empty function for call sites that need an analytics call that does nothing.
 */
package app.analytics.noop

internal object NoOpAnalytics {

    fun noOp() {}

}
