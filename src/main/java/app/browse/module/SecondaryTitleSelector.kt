/*
 * Title selector that displays the primary title and returns the possibly null secondary title as
 * the secondary text.
 */
package app.browse.module

import com.quarator.sounds.legacymetadata.PlayableMetadata

class SecondaryTitleSelector: TitleSelector {
    override fun secondaryTitleOf(playableMetadata: PlayableMetadata): String? = playableMetadata.secondaryTitle

    override fun displayTitleOf(playableMetadata: PlayableMetadata): String = playableMetadata.primaryTitle

}
