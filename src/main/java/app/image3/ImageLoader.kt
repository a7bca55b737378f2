/*
 * Asynchronous image-loading entry points. Each builds a URL from a template by width, by width
 * and height, by Vpid or by dark-mode status, and answers through a LegacyResult callback rather
 * than a return value.
 */
package app.image3

import com.quarator.sounds.legacymetadata.Vpid

import result.LegacyResult

import com.quarator.sounds.darkmode.DarkModeStatus

import java.net.URL

interface ImageLoader {
    fun loadByWidth(width: Int, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit)
    fun loadBySize(width: Int, height: Int, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit)
    fun loadByExactSize(width: Int, height: Int, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit)
    fun loadForVpid(width: Int, height: Int, vpid: Vpid, imageUrlTemplate: URL, onResult: (LegacyResult<FetchedImage>) -> Unit)
    fun loadForDarkMode(imageUrlTemplate: URL, darkModeStatus: DarkModeStatus, onResult: (LegacyResult<FetchedImage>) -> Unit)
}
