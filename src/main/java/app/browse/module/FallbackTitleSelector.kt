/*
 * Title selector that displays the secondary title, or the primary title when that is null, and
 * gives the tertiary title as the secondary text.
 */
package app.browse.module

import com.quarator.sounds.legacymetadata.PlayableMetadata

class FallbackTitleSelector: TitleSelector {
    override fun secondaryTitleOf(playableMetadata: PlayableMetadata): String? = playableMetadata.tertiaryTitle

    override fun displayTitleOf(playableMetadata: PlayableMetadata): String = playableMetadata.secondaryTitle ?: playableMetadata.primaryTitle

}
