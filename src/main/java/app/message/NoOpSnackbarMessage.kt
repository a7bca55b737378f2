/*
 * Marker message carrying no data, meaning no snackbar needs showing.
 */
package app.message

import app.message.core.Message

object NoOpSnackbarMessage : Message
