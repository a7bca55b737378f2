/*
 * Carries a single Int named as a text resource id; nothing here checks it.
 */
package app.messages

import app.message.core.Message

data class ShowToastMessage(val textResId: Int) : Message
