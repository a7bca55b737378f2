/*
 * Moves schedule-screen state through Bundles. Either a ShowScheduleMessage or an explicit
 * metadata, date and origin triple is written in. populateScheduleViewModel then reads one bundle
 * back and loads the station on the view model. The firstScheduleLoad flag set by
 * putScheduleMessage is consumed on its first read.
 */
package app.arguments

import android.os.Bundle
import app.container4.ScheduleModuleViewModel
import app.messages.ShowScheduleMessage
import com.quarator.sounds.legacymetadata.PlayableMetadata
import com.quarator.sounds.legacymetadata.StationId
import com.quarator.sounds.schedule.DatePickerEntry
import com.quarator.sounds.statscore.model.JourneyOrigin

class ScheduleArguments {

    companion object {

    }

    /**
     * The station id is built from the vpid string of the playable's id, and the title and image
     * come from the same metadata.
     */
    private fun applySchedule(scheduleViewModel: ScheduleModuleViewModel, playableMetadata: PlayableMetadata, journeyOrigin: JourneyOrigin, selectedDate: DatePickerEntry) {
        scheduleViewModel.loadStation(
                StationId(playableMetadata.id.vpid.stringValue),
                playableMetadata.stationTitle,
                playableMetadata.stationImageUrl,
                playableMetadata,
                journeyOrigin,
                selectedDate
        )
    }

    private fun populateFromArguments(scheduleViewModel: ScheduleModuleViewModel, arguments: Bundle?) {
        // Metadata is required. A missing selected date falls back to the view model's current
        // picker entry, which is always the case for bundles filled by putScheduleMessage, since
        // it writes no date.
        val playableMetadata = arguments?.getParcelable<PlayableMetadata>("playableMetadata") ?: throw IllegalStateException("Playable Metadata should never be null when populating ScheduleViewModel from arguments")
        val selectedDate = arguments.getParcelable<DatePickerEntry>("selectedDate") ?: scheduleViewModel.datePickerViewModel.selectedEntry
        val journeyOrigin = JourneyOriginArguments.getJourneyOrigin(arguments)
        // The flag is read and then removed from this bundle. A second read of the same bundle
        // yields false, so the picker is not forced visible again.
        scheduleViewModel.isPickerVisible = arguments.getBoolean("firstScheduleLoad", false)
        arguments.remove("firstScheduleLoad")
        applySchedule(scheduleViewModel, playableMetadata, journeyOrigin, selectedDate)
    }

    fun putScheduleMessage(bundle: Bundle, message: ShowScheduleMessage) {
        bundle.putParcelable("playableMetadata", message.livePlayableMetadata)
        bundle.putBoolean("firstScheduleLoad", true)
        JourneyOriginArguments.putJourneyOrigin(bundle, message.journeyOrigin.copy(selectedItemIndex = message.journeyCurrentState.itemIndex))
    }

    /**
     * This path stores the chosen date but no firstScheduleLoad flag, so a later populate sets
     * isPickerVisible to false.
     */
    fun putScheduleArguments(bundle: Bundle, playableMetadata: PlayableMetadata, journeyOrigin: JourneyOrigin, selectedDatePickerEntry: DatePickerEntry) {
        bundle.putParcelable("playableMetadata", playableMetadata)
        bundle.putParcelable("selectedDate", selectedDatePickerEntry)
        JourneyOriginArguments.putJourneyOrigin(bundle, journeyOrigin)
    }

    fun copyArguments(bundle: Bundle, previousArguments: Bundle?) {
        bundle.putAll(previousArguments)
    }

    /**
     * Saved-instance arguments win whenever they are non-null, even if the original arguments
     * differ. Whichever bundle is used must hold playableMetadata and a journey origin, or an
     * exception is thrown.
     */
    fun populateScheduleViewModel(scheduleViewModel: ScheduleModuleViewModel, arguments: Bundle?, savedInstanceArguments: Bundle?) {
        if (savedInstanceArguments != null) {
            populateFromArguments(scheduleViewModel, savedInstanceArguments)
        } else {
            populateFromArguments(scheduleViewModel, arguments)
        }
    }

}
