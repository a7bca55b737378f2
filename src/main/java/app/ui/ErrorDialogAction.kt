/*
 * Abstraction for something that presents an error dialog on request.
 */
package app.ui

interface ErrorDialogAction {
    fun showDialog()
}
