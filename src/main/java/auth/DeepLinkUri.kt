package auth

import android.net.Uri

/**
 * The redirect back from the sign-in pages: the link itself, and the state it carries in its
 * query. uri is null when the text is no link.
 */
class DeepLinkUri(url: String) {
    val uri: Uri? = Uri.parse(url).takeIf { it.scheme != null }
    val state: String? = uri?.getQueryParameter("state")
}
