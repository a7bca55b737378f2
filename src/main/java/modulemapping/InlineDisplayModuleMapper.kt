/*
 * Converts an inline display module definition into a ModuleItem.Display. The map method first
 * turns the definition's data list into content items, then matches the raw state against
 * ModuleResponseStatus and corrects that state against the item count. Pagination, the view-all
 * link, sort metadata and context are each optional and are built only when the uris or controls
 * carry them. The DisplayableDefinitionAdapter is passed in on each call rather than stored, so
 * the object itself keeps no state.
 */
package modulemapping

import app.broadcast.ContentItem
import com.quarator.sounds.rms.serialisation.displayable.DisplayableDefinition
import com.quarator.sounds.rms.serialisation.module.ControlLinkDefinition
import com.quarator.sounds.rms.serialisation.module.ControlSelectorDefinition
import com.quarator.sounds.rms.serialisation.module.ModuleDefinition
import com.quarator.sounds.rms.serialisation.module.PaginationDefinition
import app.displayable.DisplayableDefinitionAdapter
import app.media.RmsRelativePath
import app.module.ModuleContext
import app.module.ModuleItem
import app.module.ModuleResponseStatus
import app.module.ModuleSortMetadata
import app.module.ModuleSortOption
import app.module.ModuleViewAllLinkMetadata
import app.module.PaginationMetadata

object InlineDisplayModuleMapper {

    fun map(inlineDisplayModuleDefinition: ModuleDefinition.Inline.Display,
            displayableDefinitionAdapter: DisplayableDefinitionAdapter): ModuleItem {

        // Entries in data that are not DisplayableDefinition are dropped without notice, so the
        // item count seen by resolveState can be smaller than the size of data.
        val displayables = toDisplayables(inlineDisplayModuleDefinition.data, displayableDefinitionAdapter)
        // Compares the raw state with each enum value's value; if nothing matches, the next line
        // uses UNRECOGNISED.
        val responseStatus = ModuleResponseStatus.values()
                .firstOrNull { it.value == inlineDisplayModuleDefinition.state }

        // This must run after toDisplayables, because the item count decides the final state; for
        // example, UNRECOGNISED with three items stays UNRECOGNISED.
        val state = resolveState(responseStatus ?: ModuleResponseStatus.UNRECOGNISED, displayables)

        val uris = inlineDisplayModuleDefinition.uris

        return ModuleItem.Display(
                id = inlineDisplayModuleDefinition.id,
                style = inlineDisplayModuleDefinition.style,
                title = inlineDisplayModuleDefinition.title,
                pagination = uris?.pagination?.let { toPagination(it) },
                viewAllLink = inlineDisplayModuleDefinition.controls?.navigation?.let { toControlLink(it) },
                moduleSortMetadata = toControlSelector(inlineDisplayModuleDefinition.controls?.sorting),
                state = state,
                data = displayables,
                context = inlineDisplayModuleDefinition.controls?.context?.let {
                    // The container type comes from the context urn, so a urn that contains none
                    // of the known ContainerType2 urns between colons is treated as COLLECTION.
                    ModuleContext(
                            urn = it.urn,
                            pid = it.pid,
                            containerType = resolveContentType(it.urn)
                    )
                }
        )
    }

    /**
     * Keeps the order of data, and each kept definition passes through the adapter exactly once.
     */
    private fun toDisplayables(data: List<Any>, displayableDefinitionAdapter: DisplayableDefinitionAdapter): List<ContentItem> {
        return data
                .filterIsInstance<DisplayableDefinition>()
                .map { displayableDefinitionAdapter.toDisplayable(it) }
    }

    /**
     * Offset, limit and total are copied unchanged; only the uri is wrapped as an RmsRelativePath.
     */
    private fun toPagination(paginationDefinition: PaginationDefinition): PaginationMetadata {
        return PaginationMetadata(
                path = RmsRelativePath(paginationDefinition.uri),
                offset = paginationDefinition.offset,
                limit = paginationDefinition.limit,
                total = paginationDefinition.total
        )
    }

    /**
     * Returns null when there is no sorting control. Each option keeps its label, and
     * its selected flag is kept.
     */
    private fun toControlSelector(controlSelectorDefinition: ControlSelectorDefinition?): ModuleSortMetadata? =
            controlSelectorDefinition?.run {
                ModuleSortMetadata(
                        id = id,
                        title = title,
                        options = data.map {
                            ModuleSortOption(id = it.id, label = it.label, selected = it.selected)
                        }
                )
            }

    /**
     * Only a "see_more" navigation control becomes a view-all link. Any other id, or a target with
     * no urn, yields null.
     */
    private fun toControlLink(navigationControlLink: ControlLinkDefinition): ModuleViewAllLinkMetadata? {
        // The id must equal "see_more" exactly, because string matching in when is case-sensitive.
        return when (navigationControlLink.id) {
            "see_more" -> ModuleViewAllLinkMetadata(
                    title = navigationControlLink.title,
                    urn = navigationControlLink.target.urn
                        ?: return null // No link without a target urn
            )

            else -> null
        }
    }

    /**
     * An OK state with no displayables is reported as EMPTY.
     */
    private fun resolveState(state: ModuleResponseStatus,
                             displayables: List<ContentItem>): ModuleResponseStatus =
            if (state == ModuleResponseStatus.OK && displayables.isEmpty()) {
                ModuleResponseStatus.EMPTY
            } else {
                state
            }

}
