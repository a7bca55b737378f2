package uk.co.quarator.smpan

import java.net.URLEncoder

/**
 * Writes a vpid in the form it takes as a query parameter value.
 */
object VpidCodec {
    fun encode(vpid: String): String = URLEncoder.encode(vpid, "UTF-8")
}
