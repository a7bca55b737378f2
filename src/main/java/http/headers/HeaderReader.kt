package http.headers

import http.io.AuthUser
import http.model.AccessTokenResult

internal class HeaderReader(private val source: AuthUser) {
    /**
     * One limit shared by every line of a header block; each read passes what remains and then
     * lowers it.
     */
    private var headerLimit = 262144L
    fun readHeaders(): AccessTokenResult {
        val result = AccessTokenResult.Builder()
        while (true) {
            val line = readLine()
            // A blank line ends the header block.
            if (line.isEmpty()) break
            result.add(line)
        }
        return result.build()
    }

    fun readLine(): String {
        val line = source.readUtf8Line(headerLimit)
        headerLimit -= line.length.toLong()
        return line
    }

    companion object
}
