/*
 * Reads header lines from the source until the first empty line and builds OkHttp Headers from
 * them, with every line drawn from one shared length budget.
 */
package http.headers

import okhttp3.Headers
import okio.BufferedSource

internal class HeaderReader(private val source: BufferedSource) {
    private var headerLimit = 262144L
    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            result.add(line)
        }
        return result.build()
    }

    fun readLine(): String {
        val line = source.readUtf8LineStrict(headerLimit)
        // Shrinks the budget, so all later lines together must fit in what is left of 262144.
        headerLimit -= line.length.toLong()
        return line
    }

    companion object
}
