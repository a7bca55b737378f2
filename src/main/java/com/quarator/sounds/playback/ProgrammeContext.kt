/*
 * Parcels a playable id together with its playable type and reports whether that type is CLIP. The
 * type is stored by its enum constant name, so renaming a PlayableType constant breaks reading
 * parcels that were written before the change.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.parcelize.parcelableCreator
import com.quarator.sounds.rms.displayable.PlayableDefinition

@Keep
data class ProgrammeContext(val programmeId: PlayableId, val playableType: PlayableDefinition.PlayableType) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = ProgrammeContextCreator()
    }

    val isClip: Boolean
        get() = playableType == PlayableDefinition.PlayableType.CLIP

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The id is written first through its own writeToParcel, so the creator must read it with
        // the PlayableId creator before the type name.
        programmeId.writeToParcel(parcel, 0)
        parcel.writeString(playableType.name)
    }

    override fun describeContents() = 0

    class ProgrammeContextCreator: Parcelable.Creator<ProgrammeContext> {
        override fun createFromParcel(parcel: Parcel): ProgrammeContext {
            // valueOf throws on an unknown type name, and the !! throws if the name was written as
            // null.
            return ProgrammeContext(parcelableCreator<PlayableId>().createFromParcel(parcel), PlayableDefinition.PlayableType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ProgrammeContext?> {
            return arrayOfNulls(size)
        }
    }
}
