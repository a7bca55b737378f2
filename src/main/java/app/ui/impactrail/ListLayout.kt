/*
 * Two list layout choices, double and single, as plain enum constants.
 */
package app.ui.impactrail

enum class ListLayout {
    DOUBLE,
    SINGLE
}
