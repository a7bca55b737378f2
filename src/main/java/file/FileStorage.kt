/*
 * Reads and writes whole text files in the app's private storage: readFile reports the text or a
 * failure through its callback, while writeFile replaces a file's content.
 */
package file

import android.content.Context
import java.io.IOException
import result.LegacyResult

open class FileStorage(private val context: Context) {
    open fun readFile(filename: String, onResult: (LegacyResult<String>) -> Unit) {
        try {
            val text = context.openFileInput(filename).bufferedReader().use {
                it.readText()
            }
            onResult(LegacyResult.LegacySuccess(text))
        } catch (exception: IOException) {
            onResult(LegacyResult.LegacyFailure(Exception()))
        }
    }

    open fun writeFile(jsonString: String, filename: String) {
        // MODE_PRIVATE truncates any existing file, and write errors are not caught here, so they
        // reach the caller.
        context.openFileOutput(filename, Context.MODE_PRIVATE).bufferedWriter().use {
            it.write(jsonString)
        }
    }
}
