package encoding

import auth.pkce.Base64Encoder

/**
 * Turns the key set id the licence server's answer was stored under into the text form the
 * licence store keeps: its Base64 encoding, as bytes.
 */
class LicenseKeyEncoder(private val base64Encoder: Base64Encoder) {
    fun encode(licence: ByteArray, vpid: String): ByteArray = base64Encoder.encode(licence).toByteArray()
}
