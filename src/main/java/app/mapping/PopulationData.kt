/*
 * Sealed, parcelable base whose subclasses decide whether two instances hold the same data.
 */
package app.mapping

import android.os.Parcelable

sealed class PopulationData : Parcelable {
    abstract fun isSameData(otherPopulationData: PopulationData): Boolean
}
