/*
 * Carries a container's urn, titles, synopses, image URLs and network title, and moves them across
 * Android Parcels by hand. writeToParcel and ContainerMetadataCreator.createFromParcel must handle
 * the same eight values in the same order. The CREATOR field hands that creator to the platform.
 */
package com.quarator.sounds.ui.viewmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.quarator.sounds.playback.metadata.DisplayableMetadataSynopses
import java.net.URL
import kotlinx.parcelize.parcelableCreator

@Keep
data class ContainerMetadata(
    val urn: String,
    val primaryTitle: String,
    val secondaryTitle: String?,
    val tertiaryTitle: String?,
    var synopses: DisplayableMetadataSynopses,
    var containerImageUrl: URL?,
    var stationImageUrl: URL?,
    var networkTitle: String?
) : Parcelable {

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    /**
     * Field order here is the wire format: createFromParcel reads urn, three titles, synopses,
     * both URLs and networkTitle in exactly this sequence, so any change must be mirrored there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(urn)
        dest.writeString(primaryTitle)
        dest.writeString(secondaryTitle)
        dest.writeString(tertiaryTitle)
        synopses.writeToParcel(dest, 0)

        dest.writeSerializable(containerImageUrl)
        dest.writeSerializable(stationImageUrl)
        dest.writeString(networkTitle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContainerMetadata> = ContainerMetadataCreator()
    }

    class ContainerMetadataCreator : Parcelable.Creator<ContainerMetadata> {
        override fun createFromParcel(src: Parcel): ContainerMetadata {
            return ContainerMetadata(
                src.readString()!!,
                src.readString()!!,
                src.readString(),
                src.readString(),
                parcelableCreator<DisplayableMetadataSynopses>().createFromParcel(src) as DisplayableMetadataSynopses,
                src.readSerializable() as URL?,
                src.readSerializable() as URL?,
                src.readString()
            )
        }

        override fun newArray(size: Int): Array<ContainerMetadata?> {
            return arrayOfNulls(size)
        }
    }
}
