/*
 * Carries only a module id; data class equality compares that id.
 */
package app.messages

import app.message.core.Message

data class OpenModuleViaHeaderMessage(val moduleId: String) : Message
