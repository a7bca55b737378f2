/*
 * Models play queue rows as either a playable entry or a section header, with a DiffUtil callback
 * that matches rows by key and compares their contents by data-class equality.
 */
package app.playqueue3

import androidx.recyclerview.widget.DiffUtil
import app.container4.PlaybackViewModel

sealed class PlayQueueItem {

    abstract val key: String

    data class Playable(val playableViewModel: PlaybackViewModel,
                        val isEditable: Boolean) : PlayQueueItem() {

        /**
         * Keyed by the pid of the metadata id, so two rows for the same playable count as the same
         * item when diffing.
         */
        override val key: String
            get() = playableViewModel.metadata.id.pidString

    }

    data class Header(val sectionHeader: String) : PlayQueueItem() {

        /**
         * Every header shares this key, so DiffUtil pairs any old header with any new one and
         * tells them apart only by sectionHeader, the one field in data-class equality.
         */
        private val stableId = Long.MIN_VALUE.toString()
        override val key: String
            get() = stableId

    }

    companion object {
        /**
         * Items match by key. Contents use data-class equality, so a Playable whose view model or
         * editability changed still counts as changed.
         */
        val diffCallback = object : DiffUtil.ItemCallback<PlayQueueItem>() {
            override fun areItemsTheSame(oldItem: PlayQueueItem, newItem: PlayQueueItem): Boolean {
                return oldItem.key == newItem.key
            }

            override fun areContentsTheSame(oldItem: PlayQueueItem, newItem: PlayQueueItem): Boolean {
                return oldItem == newItem
            }

        }

    }

}
