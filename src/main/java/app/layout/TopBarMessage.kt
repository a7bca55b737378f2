package app.layout

import app.message.core.Message

/**
 * A message for the top bar of the layout; receivers match it by type.
 */
interface TopBarMessage : Message
