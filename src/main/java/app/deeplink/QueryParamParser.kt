package app.deeplink

import android.net.Uri

/**
 * Parses query parameters contained in Deeplinks. Please note that we do not perform validation here.
 */
class QueryParamParser {

    /**
     * A repeated name keeps only its first value, as getQueryParameter returns the first. Every
     * name comes from the uri itself, so a value is never missing; one given without "=" is "".
     */
    fun parse(uri: Uri): Map<String, String> =
        uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }

}
