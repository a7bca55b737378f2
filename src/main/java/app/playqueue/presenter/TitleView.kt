/*
 * Abstracts a surface that displays a play queue title string.
 */
package app.playqueue.presenter

interface TitleView {
    fun setTitle(title: String)
}
