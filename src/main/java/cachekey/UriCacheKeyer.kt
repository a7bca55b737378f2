package cachekey

import coil.request.Options

import util.ConfigurationUtils

import android.content.ContentResolver
import android.net.Uri

/**
 * A [CacheKeyer] that  returns a cache key for [Uri] objects.
 *
 * For [ContentResolver.SCHEME_ANDROID_RESOURCE] it adds a key for the resources'
 * configuration to the key.
 */
class UriCacheKeyer : CacheKeyer<Uri> {
    override fun key(data: Uri, options: Options): String {
        // Resource URIs can resolve differently per configuration, so the configuration is
        // appended to keep keys distinct. Other schemes use the URI string alone.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${ConfigurationUtils.toCacheKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
