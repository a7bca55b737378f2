package app.common2

/**
 * Returns the file size in kilobytes
 *
 * @param bytes the filesize of the file in bytes
 */
private fun bytesToKilobytes(bytes: Long): Long = bytes / 1024

/**
 * Returns the file size in megabytes
 *
 * @param bytes the filesize of the file in bytes
 */
private fun bytesToMegabytes(bytes: Long): Long = bytes / 1024 / 1024

/**
 * Returns the most appropriate file size for this number of bytes
 */
fun Long.formatByteSize(): String {

    // Integer division truncates: 1,572,864 bytes gives "1MB", 1023 bytes gives "0KB". Negative
    // values fall to KB.
    val res = if (this >= 1024 * 1024) {
        val megabytes = bytesToMegabytes(this)
        "${megabytes}MB"
    } else {
        val kilobytes = bytesToKilobytes(this)
        "${kilobytes}KB"
    }

    return res
}

fun toInt(value: Long): Int = value.toInt()
