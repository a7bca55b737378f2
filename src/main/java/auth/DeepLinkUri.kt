package auth

import android.net.Uri

/**
 * The redirect back from the sign-in pages: the link itself, and what it carries in its query:
 * the state, the authorisation code (token) and the user's pseudonym. uri is null when the text is
 * no link.
 */
class DeepLinkUri(url: String) {
    val uri: Uri? = Uri.parse(url).takeIf { it.scheme != null }
    val state: String? = uri?.getQueryParameter("state")
    val token: String? = uri?.getQueryParameter("code")
    val userPseudonym: String? = uri?.getQueryParameter("pseudonym")
}
