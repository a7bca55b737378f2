/*
 * Chooses a non-null display title and an optional secondary title from PlayableMetadata.
 */
package app.browse.module

import com.quarator.sounds.legacymetadata.PlayableMetadata

interface TitleSelector {

    fun secondaryTitleOf(playableMetadata: PlayableMetadata): String?

    fun displayTitleOf(playableMetadata: PlayableMetadata): String
}
