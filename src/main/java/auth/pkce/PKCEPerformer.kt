/*
 * Creates one verifier and challenge pair at construction, and both values stay fixed for the life
 * of the instance.
 */
package auth.pkce

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Generates a random PKCE code verifier and its SHA-256 code challenge.
 */
data class PKCEPerformer(
    private val base64UrlSafeEncoder: Base64Encoder
) {
    val verifier: String
    val challenge: String

    init {
        val secureRandom = SecureRandom()
        // These are 32 random bytes, and the URL-safe unpadded encoder turns them into a
        // 43-character verifier.
        val code = ByteArray(32)
        secureRandom.nextBytes(code)
        verifier = base64UrlSafeEncoder.encode(code)

        // The challenge hashes the encoded verifier text, not the raw random bytes.
        val bytes = verifier.toByteArray(charset("US-ASCII"))
        val messageDigest = MessageDigest.getInstance("SHA-256")
        messageDigest.update(bytes, 0, bytes.size)
        val digest = messageDigest.digest()
        challenge = base64UrlSafeEncoder.encode(digest)
    }
}
