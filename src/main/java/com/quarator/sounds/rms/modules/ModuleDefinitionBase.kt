/*
 * Gives subclasses mutable style, id, title and description overrides; id is lateinit, so it must
 * be assigned before it is read.
 */
package com.quarator.sounds.rms.modules

abstract class ModuleDefinitionBase protected constructor() :
    ModuleDefinition(null, "", null, null, null) {
    override var style: String? = null

    override lateinit var id: String

    override var title: String? = null

    override var description: String? = null
}
