package modulemapping

import com.quarator.sounds.rms.serialisation.module.ModuleDefinition
import app.module.ModuleItem

object UnrecognisedInlineModuleMapper {

    /**
     * Only id and type are kept. The state and title are always null for unrecognised modules.
     */
    fun map(unrecognisedInlineModuleDefinition: ModuleDefinition.Inline.Unrecognised): ModuleItem.Unrecognised {
        return ModuleItem.Unrecognised(
                id = unrecognisedInlineModuleDefinition.id,
                type = unrecognisedInlineModuleDefinition.type,
                state = null,
                title = null
        )
    }

}
