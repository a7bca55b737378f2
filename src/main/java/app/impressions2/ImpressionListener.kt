/*
 * Callback that takes one impressed row identifier at a time.
 */
package app.impressions2

import app.impression2.RowKey

fun interface ImpressionListener {
    fun onImpression(identifier: RowKey)
}
