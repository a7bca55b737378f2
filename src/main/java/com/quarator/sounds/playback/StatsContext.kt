/*
 * Bundles an always-present environment context with four optional contexts into one immutable
 * value that can be passed through a Parcel. writeToParcel writes the environment context first,
 * then each optional context behind an int flag. StatsContextCreator reads them back in that exact
 * order, so both must change together. The copyWith helpers return new instances and never alter
 * the receiver.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class StatsContext(
            val environmentContext: EnvironmentContext = EnvironmentContext.createDefault(),
            val experienceContext: ExperienceContext? = null,
            val programmeContext: ProgrammeContext? = null,
            val containerContext: ContainerContext? = null,
            val systemContext: SystemContext? = null
): Parcelable {


    override fun describeContents() = 0

    // Each optional context is preceded by a flag: 1 when present, 0 when null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The environment context is never null, so it is written with no presence flag before it.
        environmentContext.writeToParcel(parcel, 0)
        // Example: with only systemContext set, the Parcel holds the environment data, then 0, 0,
        // 0, 1 and the system data.
        if (experienceContext != null) {
            parcel.writeInt(1)
            experienceContext.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (programmeContext != null) {
            parcel.writeInt(1)
            programmeContext.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (containerContext != null) {
            parcel.writeInt(1)
            containerContext.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (systemContext != null) {
            parcel.writeInt(1)
            systemContext.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Passes value as the first argument of environmentContext.copy and keeps the other four
     * contexts as they are.
     */
    fun copyWithEventEnvironmentTypeAs(value: EventEnvironmentType)
            = copy(environmentContext = environmentContext.copy(value))

    fun copyWithProgrammeContext(newProgrammeContext: ProgrammeContext?)
            = copy(programmeContext = newProgrammeContext)

    fun copyWithSystemContext(newSystemContext: SystemContext?)
            = copy(systemContext = newSystemContext)

    companion object {
        // @JvmField exposes CREATOR as a static field, which is where Android looks up a
        // Parcelable's creator.
        @JvmField
        val CREATOR: Parcelable.Creator<StatsContext> = StatsContextCreator()
    }

}
