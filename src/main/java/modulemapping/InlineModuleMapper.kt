/*
 * Routes an inline module definition to the mapper for its subtype and returns the resulting
 * ModuleItem. The four mappers are injected through the constructor. The displayable adapter is
 * passed on each call and forwarded only to the header and display mappers, because the fallback
 * and unrecognised mappings convert no displayables.
 */
package modulemapping

import com.quarator.sounds.rms.serialisation.module.ModuleDefinition
import app.displayable.DisplayableDefinitionAdapter
import app.module.ModuleItem

class InlineModuleMapper(private val inlineHeaderModuleDefinitionAdapter: InlineHeaderModuleMapper,
                         private val inlineDisplayModuleDefinitionAdapter: InlineDisplayModuleMapper,
                         private val inlineFallbackModuleDefinitionAdapter: InlineFallbackModuleMapper,
                         private val unrecognisedInlineModuleDefinitionAdapter: UnrecognisedInlineModuleMapper) {

    fun map(inlineModuleDefinition: ModuleDefinition.Inline,
            displayableDefinitionAdapter: DisplayableDefinitionAdapter): ModuleItem {
        // This when is used as an expression and has no else, so it compiles only because it
        // covers every Inline subtype; a new subtype will need its own branch here.
        return when (inlineModuleDefinition) {
            is ModuleDefinition.Inline.Header -> inlineHeaderModuleDefinitionAdapter.map(inlineModuleDefinition, displayableDefinitionAdapter)
            is ModuleDefinition.Inline.Display -> inlineDisplayModuleDefinitionAdapter.map(inlineModuleDefinition, displayableDefinitionAdapter)
            is ModuleDefinition.Inline.Fallback -> inlineFallbackModuleDefinitionAdapter.map(inlineModuleDefinition)
            is ModuleDefinition.Inline.Unrecognised -> unrecognisedInlineModuleDefinitionAdapter.map(inlineModuleDefinition)
        }
    }

}
