/*
 * Converts an inline header definition into a ModuleItem.Header that holds exactly one content
 * item. Its single data definition goes through the supplied DisplayableDefinitionAdapter, while
 * id, style and title are copied unchanged. Unlike the display mapper, it derives no state.
 */
package modulemapping

import com.quarator.sounds.rms.serialisation.module.ModuleDefinition
import app.displayable.DisplayableDefinitionAdapter
import app.module.ModuleItem

object InlineHeaderModuleMapper {

    fun map(inlineHeaderModuleDefinition: ModuleDefinition.Inline.Header,
            displayableDefinitionAdapter: DisplayableDefinitionAdapter): ModuleItem.Header {

        val displayable = displayableDefinitionAdapter.toDisplayable(inlineHeaderModuleDefinition.data)

        return ModuleItem.Header(
                id = inlineHeaderModuleDefinition.id,
                style = inlineHeaderModuleDefinition.style,
                title = inlineHeaderModuleDefinition.title,
                data = displayable
        )
    }

}
