package idtoken

import android.util.Base64
import uk.co.quarator.iDAuth.v5.usercore.ByteReader

/**
 * Decodes one segment of an identity token (a JWT), which is base64url without padding.
 */
class IdentityTokenParser : ByteReader {
    override fun getBytes(key: String): ByteArray =
        Base64.decode(key, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
