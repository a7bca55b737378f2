/*
 * Declares one nullable label string for implementers to supply.
 */
package app.timeofday

interface NameProvider {

    val label: String?
}
