package app.layout

import app.message.core.Message

/**
 * A message for the dialog of the layout; receivers match it by type.
 */
interface DialogMessage : Message
