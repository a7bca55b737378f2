/*
 * Builds call-to-action module items from an id and a style, unchanged.
 */
package app.modules4

import app.module.ModuleItem

class CtaModuleFactory {
    fun createCtaModule(id: String, style: String): ModuleItem.Action.CallToAction {
        return ModuleItem.Action.CallToAction(
            id = id,
            style = style,
        )
    }
}
