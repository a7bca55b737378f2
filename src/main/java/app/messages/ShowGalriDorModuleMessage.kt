/*
 * A Message carrying a single string id; equality compares only that id.
 */
package app.messages

import app.message.core.Message

data class ShowGalriDorModuleMessage(val id: String) : Message
