/*
 * Base for exceptions that carry the URL they relate to.
 */
package app.json

import java.net.URL

sealed class BaseUrlException(val url: URL): Exception()
