/*
 * Fixed pixel sizes: three square logo sizes and two 16:9 frame sizes.
 */
package app.image3

internal enum class ImageSize2(val width: Int, val height: Int) {
    LOGO_32(32, 32),
    LOGO_276(276, 276),
    LOGO_450(450, 450),
    HD_720P(1280, 720),
    HD_1080P(1920, 1080)
}
