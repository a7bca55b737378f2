package auth

import uk.co.quarator.smpan.I3_2

/**
 * vpid goes into the licence path by its string form, and hostname becomes the URL host.
 */
data class AuthRequest(
        val vpid: I3_2,
        val hostname: String
)
