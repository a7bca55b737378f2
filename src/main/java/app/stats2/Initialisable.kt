/*
 * Lets a component report readiness and start initialisation, which returns a ChangeObservable of
 * Unit.
 */
package app.stats2

import observable.ChangeObservable

interface Initialisable {
    fun isReady(): Boolean
    fun initialise(): ChangeObservable<Unit>
}
