/*
 * Adapts DiskLruStore to the DiskCache interface. Every caller key is hashed to an MD5 hex string
 * before the store is asked to edit or get it. Store editors and snapshots are wrapped in handles
 * that expose file 0 of an entry as metadata and file 1 as data. A snapshot handle can also open
 * an editor on the same entry.
 */
package diskcache

import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path
import kotlinx.coroutines.CoroutineDispatcher

internal class DiskLruCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher,
) : DiskCache {
    /**
     * The handles below read only file indexes 0 and 1 from each entry of this store.
     */
    private val cache = DiskLruStore(fileSystem, directory, cleanupDispatcher, maxSize, 1, 2)

    /**
     * Maps any key to 32 lowercase hex characters, so keys of any length become uniform store
     * keys.
     */
    private fun String.md5(): String = encodeUtf8().md5().hex()

    override fun edit(key: String): DiskCache.DiskCacheEditor? {
        return cache.edit(key.md5())?.let(::EditorHandle)
    }

    override fun get(key: String): DiskCache.DiskCacheSnapshot? {
        return cache.get(key.md5())?.let(::SnapshotHandle)
    }

    private class EditorHandle(private val editor: DiskLruStore.CoreEditor) : DiskCache.DiskCacheEditor {
        override fun abort() {
            editor.abort()
        }

        override fun snapshot(): SnapshotHandle? {
            return editor.snapshot()?.let(::SnapshotHandle)
        }

        override val metadata: Path
            get() = editor.file(0)
        override val data: Path
            get() = editor.file(1)
    }

    private class SnapshotHandle(private val snapshot: DiskLruStore.CoreSnapshot) : DiskCache.DiskCacheSnapshot {
        override fun openEditor(): EditorHandle? {
            return snapshot.edit()?.let(::EditorHandle)
        }

        override fun close() {
            snapshot.close()
        }

        override val metadata: Path
            get() = snapshot.file(0)
        override val data: Path
            get() = snapshot.file(1)
    }
}
