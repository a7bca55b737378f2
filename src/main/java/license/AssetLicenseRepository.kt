package license

import app.common2.TextAssetReader

/**
 * Reads a license text asset and reflows its hard-wrapped lines into paragraphs.
 */
class AssetLicenseRepository(private val assetLoader: TextAssetReader) : LicenseRepository {

    override fun loadLicense(productName: String, assetFilename: String): LicenseInfo {
        val licenseText = formatLicenseText(assetLoader.readText(assetFilename))
        return LicenseInfo(
            productName = productName,
            licenseText = licenseText,
        )
    }

    /**
     * Non-blank lines are trimmed and joined with single spaces. Every blank line becomes "\n\n",
     * for example "a\n b\n\nc" becomes "a b\n\nc". Consecutive blank lines stack up newlines, and
     * a trailing newline in the file leaves a trailing "\n\n".
     */
    private fun formatLicenseText(rawText: String): String {
        val licenseTextBuilder = StringBuilder()
        rawText.lineSequence().forEach { line ->
            val trimmedLine = line.trim()
            if (trimmedLine.isEmpty()) {
                // Consider empty lines as paragraphs and append line break twice
                licenseTextBuilder.append("\n\n")
            } else {
                // Beginning of a line or after line break, simply append the whole trimmed line
                // Otherwise join lines together with empty spaces
                if (licenseTextBuilder.isNotEmpty() && licenseTextBuilder.last() != '\n') {
                    licenseTextBuilder.append(" ")
                }
                licenseTextBuilder.append(trimmedLine)
            }
        }
        return licenseTextBuilder.toString()
    }
}
