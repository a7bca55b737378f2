/*
 * Declares three horizontal placement choices: Left, Middle and Right.
 */
package app.errorui

enum class HorizontalAlignment {
    Left,
    Middle,
    Right,
}
