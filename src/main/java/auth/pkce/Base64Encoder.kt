package auth.pkce

/**
 * Encodes bytes into a String
 */
fun interface Base64Encoder {

    /**
     * Lets PKCEPerformer take any encoder in place of android.util.Base64.
     */
    fun encode(code: ByteArray): String
}
