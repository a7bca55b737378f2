/*
 * A message carrying the clicked flag row whose options should be shown.
 */
package app.flags.ui

import app.flags.ui.FlagListItem.Flag
import app.message.core.Message

data class ShowFlagOptionsMessage(val flag: Flag) : Message
