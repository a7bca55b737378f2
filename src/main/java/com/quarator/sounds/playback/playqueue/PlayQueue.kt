/*
 * Holds an ordered list of playables and a cursor, currentItemIndex, that next and previous move
 * one step at a time and that setItems resets to zero. The cursor is not adjusted when playables
 * is reassigned directly, so currentFocusedItem compares it with the list size before indexing.
 * The whole queue, with its metadata, is serialized by PlayQueueJsonAdapter.
 */
package com.quarator.sounds.playback.playqueue

import androidx.annotation.Keep
import com.quarator.sounds.playback.metadata.PlayableMetadata
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PlayQueue(
    var playables: List<PlayableMetadata> = emptyList(),
    var metadata: PlayQueueMetadata = PlayQueueMetadata(null, null, false),
    var currentItemIndex: Int = 0
) {

    /**
     * Replaces the queued items; the first one becomes the current item.
     */
    fun setItems(items: List<PlayableMetadata>) {
        playables = items
        currentItemIndex = 0
    }

    fun hasNext(): Boolean {
        // On an empty list size - 1 is -1, so this is false at index 0.
        return currentItemIndex < playables.size - 1
    }

    fun next(): PlayableMetadata? {
        return if (playables.isEmpty() || currentItemIndex == playables.size - 1) {
            null
        } else {
            // Pre-increment moves the cursor before indexing: with three items and index 1 this
            // returns the item at 2 and leaves the cursor there.
            playables[++currentItemIndex]
        }
    }

    fun hasPrevious(): Boolean {
        return !(playables.isEmpty() || currentItemIndex == 0)
    }

    fun previous(): PlayableMetadata? {
        return if (playables.isEmpty() || currentItemIndex == 0) {
            null
        } else {
            currentItemIndex--
            playables[currentItemIndex]
        }
    }

    fun moveToItem(newItem: PlayableMetadata) {
        // indexOf compares with equals and gives the first match, or -1 when the item is absent.
        currentItemIndex = playables.indexOf(newItem)
    }

    fun currentFocusedItem(): PlayableMetadata? {
        // Returns null when the cursor is at or past the end, for example index 0 on an empty
        // list.
        return if (currentItemIndex < playables.size) {
            playables[currentItemIndex]
        } else {
            null
        }
    }

    fun alreadyContains(startFromItem: PlayableMetadata): Boolean {
        return playables.isNotEmpty() && playables.contains(startFromItem)
    }
}
