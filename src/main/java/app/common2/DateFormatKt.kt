/*
 * Formats a date as day, abbreviated English month and four-digit year.
 */
package app.common2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatDate(): String {
    val dateFormat = SimpleDateFormat("d MMM yyyy", Locale.ENGLISH)
    return dateFormat.format(this)
}
