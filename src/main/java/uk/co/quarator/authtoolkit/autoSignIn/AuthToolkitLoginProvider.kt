/*
 * Stores one encrypted record under the app's files directory and serves it to other components
 * through the content provider interface. Writes go through insert, which always replaces the
 * file, and update, which replaces it only when the stored userPseudonym matches the URI's last
 * segment. Query returns the decrypted text as a one-column cursor, and delete removes the file.
 * Every operation uses the same file name and the same AndroidX master key alias, so reads decrypt
 * what the writes encrypted.
 */
package uk.co.quarator.authtoolkit.autoSignIn

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKeys
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.text.Charsets

class AuthToolkitLoginProvider: ContentProvider() {
    companion object

    /**
     * Fixed name under filesDir that every operation uses, so the provider holds at most one
     * record.
     */
    private val fileName = "auth_toolkit_shared_data.json"

    private fun getEncryptedFile(file: File): EncryptedFile {
        // Fetches or creates the AES-256-GCM master key in the Android keystore on each call, then
        // wraps the file with streaming AES-GCM in 4 KB segments; the context must be attached or
        // the !! throws.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedFile.Builder(
            file,
            context!!,
            masterKeyAlias,
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()
    }

    /**
     * Decrypts the whole file into a string by copying one byte at a time; a missing file or any
     * I/O failure gives null rather than an exception, and query and update both treat null as no
     * data.
     */
    private fun readSharedData(): String? {
        val file = File(context?.filesDir, fileName)
        return try {
            getEncryptedFile(file).openFileInput().use { inputStream ->
                val outputStream = ByteArrayOutputStream()
                var nextByte: Int = inputStream.read()
                while (nextByte != -1) {
                    outputStream.write(nextByte)
                    nextByte = inputStream.read()
                }
                outputStream.toByteArray().toString(Charsets.UTF_8)
            }
        } catch (e: IOException) {
            null
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val file = File(context?.filesDir, fileName)
        file.delete()
        return 1
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // EncryptedFile will not open output over an existing file, so the old record is removed
        // first; only the refreshToken value is stored, as its toString() text in UTF-8.
        val file = File(context?.filesDir, fileName)
        if (file.exists()) {
            file.delete()
        }
        val fileContent = values?.get("refreshToken")?.toString()?.toByteArray(Charsets.UTF_8)
        getEncryptedFile(file).openFileOutput().apply {
            write(fileContent)
            flush()
        }.close()

        return ContentUris.withAppendedId(Uri.parse("content://${context?.packageName}/contentProvider"), 1)
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        // The cursor has no rows when nothing could be read, otherwise exactly one row holding the
        // whole decrypted text.
        val cursor = MatrixCursor(arrayOf("refreshToken"))
        readSharedData()?.let { cursor.addRow(arrayOf(it)) }
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val segments = uri.toString().split("/")
        val userPseudonym = segments.last()
        val sharedData = readSharedData()
        val jsonObject = if (sharedData != null) JSONObject(sharedData) else null

        // With no stored data jsonObject is null, the comparison is false and nothing is written;
        // on a match the file is deleted before reopening because EncryptedFile will not overwrite
        // it.
        if (jsonObject?.getString("userPseudonym") == userPseudonym) {
            val file = File(context?.filesDir, fileName)
            file.delete()
            val fileContent = values?.get("refreshToken")?.toString()?.toByteArray(Charsets.UTF_8)
            getEncryptedFile(file).openFileOutput().apply {
                write(fileContent)
                flush()
            }.close()
        }
        // Reports 1 whether or not a rewrite happened.
        return 1
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
