/*
 * Wraps a Source as a FileCache. The source getter returns the held source, or opens a buffered
 * one from the backing file when none is held. Close releases the source and deletes that file.
 * Both are synchronized on the instance, so the closed flag and cachedSource change together.
 */
package app.cache2

import utils.ConfigurationUtils
import fileio.AccessTokenWrapper
import fileio.FileSystem
import fileio.Path
import fileio.Source
import java.io.File

class SourceFileCache(
    source: Source,
    cacheDirectoryFactory: () -> File,
    override val metadata: FileCache.Metadata?,
) :
    FileCache() {

    private var closed = false

    private var file: Path? = null

    private var cachedSource: Source? = source

    private var cacheDirectoryFactory: (() -> File)? = cacheDirectoryFactory

    private fun checkNotClosed() {
        // Any source access after close throws IllegalStateException.
        check(!closed) { "closed" }
    }

    @Synchronized
    override fun close() {
        closed = true
        cachedSource?.let { ConfigurationUtils.closeQuietly(it) }
        this.file?.let(fileSystem::delete)
    }

    @get:Synchronized
    override val source: Source
        get() {
            checkNotClosed()
            cachedSource?.let {
                return it
            }
            // Reached only when no source is held, and then requires file to be set, or the !!
            // throws.
            val source = AccessTokenWrapper.buffer(fileSystem.source(file!!))
            this.cachedSource = source
            return source
        }

    val fileSystem: FileSystem
        get() = FileSystem.SYSTEM
}
