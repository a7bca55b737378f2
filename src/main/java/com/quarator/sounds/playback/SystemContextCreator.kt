/*
 * Turns the single int written by SystemContext back into its flag.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable

internal class SystemContextCreator : Parcelable.Creator<SystemContext> {

    override fun createFromParcel(input: Parcel): SystemContext {
        // Any non-zero value, not just 1, reads as true.
        return SystemContext(input.readInt() != 0)
    }

    override fun newArray(size: Int): Array<SystemContext?> = arrayOfNulls(size)
}
