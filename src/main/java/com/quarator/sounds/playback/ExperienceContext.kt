/*
 * Carries a page name plus optional module position details through a Parcel by hand.
 * writeToParcel writes page and moduleId as strings, then writes each nullable Int as a presence
 * flag followed by the value only when it is present. The creator reads the fields back in exactly
 * this order, so the two methods must change together.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class ExperienceContext(val page: String,
                             val moduleId: String? = null,
                             val moduleIndex: Int? = null,
                             val moduleItemCount: Int? = null,
                             val selectedItemIndex: Int? = null): Parcelable {
    companion object {
        @JvmField
        val CREATOR = ExperienceContextCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page)
        dest.writeString(moduleId)
        // A flag is needed because Parcel has no nullable Int. For example, moduleIndex = 3 writes
        // 1 then 3, while null writes only 0, so the reader must skip the value read after a 0.
        if (moduleIndex != null) {
            dest.writeInt(1)
            dest.writeInt(moduleIndex)
        } else {
            dest.writeInt(0)
        }
        if (moduleItemCount != null) {
            dest.writeInt(1)
            dest.writeInt(moduleItemCount)
        } else {
            dest.writeInt(0)
        }
        if (selectedItemIndex != null) {
            dest.writeInt(1)
            dest.writeInt(selectedItemIndex)
        } else {
            dest.writeInt(0)
        }
    }

    class ExperienceContextCreator : Parcelable.Creator<ExperienceContext> {
        override fun createFromParcel(parcel: Parcel): ExperienceContext {
            return ExperienceContext(
                    page = parcel.readString()!!,
                    moduleId = parcel.readString(),
                    moduleIndex = if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    moduleItemCount = if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    selectedItemIndex = if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    })
        }

        override fun newArray(size: Int): Array<ExperienceContext?> {
            return arrayOfNulls<ExperienceContext>(size)
        }

    }
}
