package app.layout

import app.message.core.Message

/**
 * A message for the sheet of the layout; receivers match it by type.
 */
interface SheetMessage : Message
