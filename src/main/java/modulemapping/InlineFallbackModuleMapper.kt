/*
 * Copies the id, title and description of an inline fallback definition into a
 * ModuleItem.Fallback. It takes no displayable adapter because it converts no content items.
 */
package modulemapping

import com.quarator.sounds.rms.serialisation.module.ModuleDefinition
import app.module.ModuleItem

object InlineFallbackModuleMapper {

    fun map(inlineFallbackModuleDefinition: ModuleDefinition.Inline.Fallback): ModuleItem.Fallback {
        return ModuleItem.Fallback(
                id = inlineFallbackModuleDefinition.id,
                title = inlineFallbackModuleDefinition.title,
                description = inlineFallbackModuleDefinition.description
        )
    }

}
