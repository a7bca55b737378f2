package wf

/**
 * Where a block of the logo animation sits across the row.
 */
enum class HorizontalAlignment {
    Left, Middle, Right
}
