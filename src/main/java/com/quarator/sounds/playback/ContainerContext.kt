/*
 * Makes a container id passable in a Parcel. Writing delegates to the id's own writeToParcel, and
 * reading rebuilds the id with the parcelize-generated ContainerId creator, so both sides depend
 * on ContainerId's parcel layout.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.parcelize.parcelableCreator

@Keep
data class ContainerContext(val containerId: ContainerId) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = ContainerContextCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the id is written, so createFromParcel reads it back with the ContainerId creator.
        containerId.writeToParcel(parcel, 0)
    }

    class ContainerContextCreator : Parcelable.Creator<ContainerContext> {
        override fun createFromParcel(parcel: Parcel): ContainerContext {
            return ContainerContext(parcelableCreator<ContainerId>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ContainerContext?> {
            return arrayOfNulls(size)
        }
    }
}
