/*
 * Provides helpers for the poller map and for URI conversion. The put and remove helpers go
 * through @Synchronized top-level functions, which lock on the file's class object, so one lock
 * covers every map. toJavaUri re-parses the Android Uri's string as a java.net.URI, which throws
 * URISyntaxException if it is not valid.
 */
package dash.download2

import android.net.Uri
import java.net.URI

fun MutableMap<String, ProgressPoller>.putPoller(
        vpid: String,
        asset: ProgressPoller
) {
    this.putPollerSynchronized(vpid, asset)
}

fun MutableMap<String, ProgressPoller>.removePoller(vpid: String): ProgressPoller? {
    return this.removePollerSynchronized(vpid)
}

fun Uri.toJavaUri(): URI {
    return this.parseUri()
}

@Synchronized
private fun MutableMap<String, ProgressPoller>.putPollerSynchronized(
        vpid: String,
        asset: ProgressPoller
) {
    this[vpid] = asset
}

@Synchronized
private fun MutableMap<String, ProgressPoller>.removePollerSynchronized(vpid: String): ProgressPoller? {
    return this.remove(vpid)
}

private fun Uri.parseUri(): URI {
    return URI(this.toString())
}
