/*
 * Parcels an event environment type as its enum constant name and restores it with valueOf.
 * Renaming or removing a constant therefore stops older parcels from being read.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class EnvironmentContext(val environmentType: EventEnvironmentType) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = EnvironmentContextCreator()

        fun createDefault(): EnvironmentContext {
            return EnvironmentContext(EventEnvironmentType.APP_UI)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(environmentType.name)
    }

    class EnvironmentContextCreator : Parcelable.Creator<EnvironmentContext> {
        override fun createFromParcel(p: Parcel): EnvironmentContext {
            // The !! throws if the string is null, and valueOf throws IllegalArgumentException
            // when no constant has that name.
            return EnvironmentContext(EventEnvironmentType.valueOf(p.readString()!!))
        }

        override fun newArray(size: Int): Array<EnvironmentContext?> {
            return arrayOfNulls(size)
        }
    }
}
