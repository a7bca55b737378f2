/*
 * Supplies a PlayableCellBinder through a read-only property.
 */
package app.home.modules

interface PlayableCellBinderProvider {
    val binder: PlayableCellBinder
}
