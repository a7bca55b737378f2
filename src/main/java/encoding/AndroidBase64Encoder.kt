package encoding

import android.util.Base64
import auth.pkce.Base64Encoder

/**
 * Encodes bytes with the platform's Base64, standard alphabet, on one line.
 */
class AndroidBase64Encoder : Base64Encoder {
    override fun encode(code: ByteArray): String = Base64.encodeToString(code, Base64.NO_WRAP)
}
