/*
 * Parcelable label-and-link pair, so a commercial link can travel inside a Bundle.
 */
package app.trackoptions

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CommercialLinkPopulationData(
    val label: String,
    val link: String
) : Parcelable
