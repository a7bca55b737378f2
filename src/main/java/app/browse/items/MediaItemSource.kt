/*
 * Common contract for anything the browse tree can expose as a MediaItem.
 */
package app.browse.items

import android.support.v4.media.MediaBrowserCompat.MediaItem

interface MediaItemSource {

    fun toMediaItem(): MediaItem
}
