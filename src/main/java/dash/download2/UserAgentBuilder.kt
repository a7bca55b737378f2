/*
 * Collects User-Agent parts in call order and joins them with spaces; for example, addProduct("A",
 * "1") then addComment("x") builds "A/1 (x)".
 */
package dash.download2

internal class UserAgentBuilder {
    private var parts: MutableList<String> = mutableListOf()

    fun addComment(comment: String) = apply {
        parts.add("($comment)")
    }

    fun addToken(token: String) = apply {
        parts.add(token)
    }

    fun addProduct(name: String, version: String) = apply {
        parts.add("$name/$version")
    }

    fun build(): String {
        return parts.joinToString(separator = " ")
    }
}
