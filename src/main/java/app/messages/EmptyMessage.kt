/*
 * Carries no payload; as a plain class, each instance equals only itself.
 */
package app.messages

import app.message.core.Message

class EmptyMessage: Message
