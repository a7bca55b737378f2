package app.layout

import app.message.core.Message

/**
 * A message for the bottom bar of the layout; receivers match it by type.
 */
interface BottomBarMessage : Message
