/*
 * Rebuilds a StatsContext from a Parcel in the same order StatsContext.writeToParcel writes it.
 * The environment context is read unconditionally, and each optional context is read only when its
 * int flag is non-zero.
 */
package com.quarator.sounds.playback

import android.os.Parcel
import android.os.Parcelable

internal class StatsContextCreator : Parcelable.Creator<StatsContext> {

    override fun createFromParcel(input: Parcel): StatsContext {
        val environmentContext = EnvironmentContext.CREATOR.createFromParcel(input)
        // A 0 flag gives null and uses up only that int, so the next readInt sees the programme
        // flag.
        val experienceContext: ExperienceContext? = if (input.readInt() != 0) ExperienceContext.CREATOR.createFromParcel(input) else null
        val programmeContext: ProgrammeContext? = if (input.readInt() != 0) ProgrammeContext.CREATOR.createFromParcel(input) else null
        val containerContext: ContainerContext? = if (input.readInt() != 0) ContainerContext.CREATOR.createFromParcel(input) else null
        val systemContext: SystemContext? = if (input.readInt() != 0) SystemContext.CREATOR.createFromParcel(input) else null
        return StatsContext(environmentContext, experienceContext, programmeContext, containerContext, systemContext)
    }

    override fun newArray(size: Int): Array<StatsContext?> = arrayOfNulls(size)
}
