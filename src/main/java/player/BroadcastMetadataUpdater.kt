package player

import android.content.res.Resources
import app.availability.MetadataHolder
import app.broadcast.ContentItem
import app.broadcast.ProgrammeId
import app.broadcast3.MetadataListener
import com.quarator.sounds.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Updates the current metadata with the details of a new broadcast, showing
 * the broadcast's start and end time as its subtitle.
 */
class BroadcastMetadataUpdater(
    private val metadataService: MetadataHolder,
    private val resources: Resources
) : MetadataListener {

    private fun formatBroadcastTimes(newBroadcast: ContentItem.Broadcast): String {
        val start = Date.from(newBroadcast.start)
        val end = Date.from(newBroadcast.end)
        // 24-hour times such as 09:05 and 21:30 in the default time zone. A formatter is built per
        // call, so no SimpleDateFormat instance is shared.
        val format: DateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        // The resource takes the start and end times as its first and second arguments.
        return resources.getString(R.string.broadcast_time_range, format.format(start), format.format(end))
    }

    private fun updatedMetadata(newBroadcast: ContentItem.Broadcast): ContentItem.Playable? {
        // Keeps all other fields of the current item. With no current metadata, this returns null.
        // A live item takes the new broadcast's programme pid and keeps its version pid.
        return metadataService.metadata?.let { current ->
            current.copy(
                id = (current.id as? ProgrammeId.Live)?.copy(pid = newBroadcast.id.programmePid) ?: current.id,
                primaryTitle = newBroadcast.primaryTitle,
                secondaryTitle = formatBroadcastTimes(newBroadcast),
                shortSynopsis = newBroadcast.shortSynopsis,
                imageUrlTemplate = newBroadcast.imageUrlTemplate
            )
        }
    }

    override fun onMetadataChanged(newBroadcastMetadata: ContentItem.Broadcast) {
        // With no current item, this stores null rather than building an item from the broadcast.
        metadataService.setMetadata(updatedMetadata(newBroadcastMetadata))
    }
}
