package app.downloads

data class DownloadDirectory(
    val path: String
) {
    /**
     * An empty path throws NoSuchElementException from last(), not IllegalArgumentException.
     */
    init {
        // Directory paths must end with a slash
        require(path.last().equals('/'))
    }
}
