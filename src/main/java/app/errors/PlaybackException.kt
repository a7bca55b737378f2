/*
 * Message-only exception type with no cause or extra fields.
 */
package app.errors

class PlaybackException(msg:String): Exception(msg)
