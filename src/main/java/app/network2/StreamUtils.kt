/*
 * Reads a response stream as UTF-8 text and writes a request body as UTF-8, optionally
 * gzip-compressed; both directions close the stream they are given.
 */
package app.network2

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.zip.GZIPOutputStream

internal object StreamUtils {
    fun readString(stream: InputStream): String = stream.readText()

    @Throws(IOException::class)
    fun writeBody(stream: OutputStream, content: String, gzip: Boolean) {
        writeContent(stream, content, gzip)
    }

    /**
     * Splits the input on line breaks and appends '\n' after each line, so "a\r\nb" becomes
     * "a\nb\n" and an empty stream gives an empty string.
     */
    private fun InputStream.readText(): String =
        BufferedReader(InputStreamReader(this, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            .use { reader -> buildString { for (line in reader.lineSequence()) { append(line).append('\n') } } }

    @Throws(IOException::class)
    private fun writeContent(stream: OutputStream, content: String, gzip: Boolean) {
        if (gzip) {
            // Closing the writer also closes the GZIPOutputStream, which finishes the gzip trailer
            // before the underlying stream is closed.
            GZIPOutputStream(stream).use { OutputStreamWriter(it, Charsets.UTF_8).use { w -> w.write(content) } }
        } else {
            OutputStreamWriter(stream, Charsets.UTF_8).use { it.write(content) }
        }
    }
}
