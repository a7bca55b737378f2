/*
 * Single-method check reporting whether one download precondition currently holds; usable as a
 * lambda.
 */
package app.download4

fun interface DownloadCondition  {
    fun isSatisfied() :Boolean
}
