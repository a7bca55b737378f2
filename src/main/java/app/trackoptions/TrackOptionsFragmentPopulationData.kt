/*
 * Carries a track's artist, name and commercial links between fragments as a Parcelable with
 * hand-written marshalling. Writing and reading must keep one order: the two strings, a link
 * count, then each link written by its own writeToParcel and read back by its parcelize creator.
 */
package app.trackoptions

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class TrackOptionsFragmentPopulationData(
        val artist: String,
        val trackName: String,
        val links: List<CommercialLinkPopulationData>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.artist)
        dest.writeString(this.trackName)
        dest.writeInt(links.size)
        links.forEach { link -> link.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<TrackOptionsFragmentPopulationData> {
        override fun createFromParcel(parcel: Parcel): TrackOptionsFragmentPopulationData {
            // Reads fields in write order, and a count of zero yields an empty link list.
            return TrackOptionsFragmentPopulationData(
                parcel.readString()!!,
                parcel.readString()!!,
                (0 until parcel.readInt()).map { parcelableCreator<CommercialLinkPopulationData>().createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<TrackOptionsFragmentPopulationData?> = arrayOfNulls(size)
    }

}
