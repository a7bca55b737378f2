/*
 * Builds an https URL on hostname whose path ends with the prefixed vpid.
 */
package auth

import java.net.URL

fun AuthRequest.toLicenceUrl(): URL {

    val pid = "urn:bbc:pips:pid:" + vpid
    val path = "/drmauth/1/version/2.0/mediaset/mobile-download-native/licence/wv/cvid/" + pid

    return URL("https", hostname, path)
}
