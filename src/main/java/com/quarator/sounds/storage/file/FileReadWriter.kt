/*
 * Files are named relative to filesDir; read hands back a Result2 through a callback, while write
 * lets its errors reach the caller.
 */
package com.quarator.sounds.storage.file

import android.content.Context
import file.FileStorage
import com.quarator.sounds.util.Failure
import com.quarator.sounds.util.Result2
import com.quarator.sounds.util.Success
import java.io.File

/**
 * Reads and writes text files in the app's files directory.
 */
class FileReadWriter(private val context: Context) : FileStorage(context) {

    fun read(fileName: String, onResult: (Result2<String>) -> Unit) {
        // Any exception, a missing file for example, becomes a Failure, and the callback runs once
        // before read returns.
        val result = try {
            Success(File(context.filesDir, fileName).readText())
        } catch (e: Exception) {
            Failure(e)
        }
        onResult(result)
    }

    fun write(content: String, fileName: String) {
        File(context.filesDir, fileName).writeText(content)
    }
}
