package auth.pkce

import android.util.Base64

/**
 * Encodes the bytes into a String using Base64UrlSafe
 */
class Base64UrlSafeEncoder: Base64Encoder {
    override fun encode(code: ByteArray): String {
        // URL-safe alphabet, no padding and no line breaks: 32 bytes give 43 characters.
        return Base64.encodeToString(code, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE);
    }
}
