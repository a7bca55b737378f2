/*
 * Sends each displayable definition to the mapper for its subtype and returns the resulting
 * ContentItem. It holds one adapter per subtype and passes itself into display item mapping, so a
 * display item can wrap any other displayable. It also shares its playable mapper with the
 * broadcast summary adapter.
 */
package app.displayable

import app.broadcast.ContentItem
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition

class DisplayableDefinitionAdapter(
	private val displayItemDefinitionAdapter: DisplayItemDefinitionAdapter,
	private val playableDefinitionAdapter: PlayableMapper,
	private val containerDefinitionAdapter: ContainerDefinitionAdapter,
	private val broadcastSummaryDefinitionAdapter: BroadcastSummaryDefinitionAdapter,
	private val segmentDefinitionAdapter: SegmentMapper,
	private val unrecognisedDisplayableDefinitionAdapter: UnrecognisedMapper,
) {
	fun toDisplayable(displayableDefinition: DisplayableDefinition): ContentItem {
		// The when has no else branch, so a new definition subtype will not compile until it gets
		// a branch here.
		return when (displayableDefinition) {
			is DisplayableDefinition.DisplayItem -> {
				displayItemDefinitionAdapter.toDisplayItem(
					displayItemDefinition = displayableDefinition,
					displayableDefinitionAdapter = this,
				)
			}

			is DisplayableDefinition.Playable -> {
				playableDefinitionAdapter.toPlayable(playableDefinition = displayableDefinition)
			}

			is DisplayableDefinition.Container -> {
				containerDefinitionAdapter.toContainer(containerDefinition = displayableDefinition)
			}

			is DisplayableDefinition.BroadcastSummary -> {
				broadcastSummaryDefinitionAdapter.toBroadcastSummary(
					broadcastSummaryDefinition = displayableDefinition,
					playableDefinitionAdapter = playableDefinitionAdapter,
				)
			}

			is DisplayableDefinition.Segment -> {
				segmentDefinitionAdapter.toDisplayable(displayableDefinition)
			}

			is DisplayableDefinition.Unrecognised -> {
				unrecognisedDisplayableDefinitionAdapter.toUnrecognised(displayableDefinition)
			}
		}
	}
}
