/*
 * Declares a canSave check that tells whether a value can be saved.
 */
package app.saveable

interface SaverScope {
    fun canSave(value: Any): Boolean
}
