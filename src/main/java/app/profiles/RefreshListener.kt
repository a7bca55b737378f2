/*
 * Single-method callback contract that implementers use to receive a refresh signal.
 */
package app.profiles

interface RefreshListener {
    fun onRefreshed()
}
