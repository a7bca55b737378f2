/*
 * Holds visible and total width and height, parcelable for passing between components.
 */
package app.errorui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImpressionCoordinates(
    val visibleWidth: Float,
    val totalWidth: Int,
    val visibleHeight: Float,
    val totalHeight: Int
) : Parcelable
