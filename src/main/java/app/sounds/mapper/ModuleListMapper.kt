/*
 * Maps each data entry of a ModuleListDefinition to a ModuleItem through InlineModuleMapper, in
 * order, and hands the displayable adapter to that mapper on every call.
 */
package app.sounds.mapper

import app.displayable.DisplayableDefinitionAdapter
import app.module.ModuleItem
import com.quarator.sounds.rms.serialisation.response.ModuleListDefinition
import modulemapping.InlineModuleMapper

class ModuleListMapper(
    private val inlineModuleDefinitionAdapter: InlineModuleMapper,
    private val displayableDefinitionAdapter: DisplayableDefinitionAdapter
) {
    fun toModules(moduleListDefinition: ModuleListDefinition) : List<ModuleItem> {
        return moduleListDefinition.data.map {
            inlineModuleDefinitionAdapter.map(it, displayableDefinitionAdapter)
        }
    }
}
