/*
 * Carries a single TalkBack flag that can be passed through a Parcel, where it is stored as one
 * int: 1 for true and 0 for false.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class SystemContext @JvmOverloads constructor(
    val talkbackEnabled: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (talkbackEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SystemContext> = SystemContextCreator()
    }
}
