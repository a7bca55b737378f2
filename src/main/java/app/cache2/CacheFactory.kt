/*
 * Builds FileCache instances either around an already open Source or around a file Path. All three
 * factories share the Java name create, so Java callers tell them apart only by their parameter
 * lists.
 */
package app.cache2

import fileio.FileSystem
import fileio.Path
import fileio.Source
import utils.ConfigurationUtils
import android.content.Context
import java.io.Closeable

@JvmName("create")
fun createFromSource(source: Source, context: Context): FileCache {
    // Passes the directory lookup as a lambda rather than a File, so
    // ConfigurationUtils.cacheDirectory is not called here.
    return SourceFileCache(source, { ConfigurationUtils.cacheDirectory(context) }, null)
}

@JvmName("create")
fun createFromSourceWithMetadata(
    source: Source,
    context: Context,
    metadata: FileCache.Metadata?,
): FileCache {
    return SourceFileCache(source, { ConfigurationUtils.cacheDirectory(context) }, metadata)
}

@JvmName("create")
fun createFromFile(
    file: Path,
    fileSystem: FileSystem = FileSystem.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null,
): FileCache {
    return PathFileCache(file, fileSystem, diskCacheKey, closeable, null)
}
