package settings

import app.message.core.Message

/**
 * Asks the host to open the dark mode settings screen.
 */
object ShowDarkModeSettingsMessage : Message
