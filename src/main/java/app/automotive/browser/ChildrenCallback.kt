/*
 * Reports a child-item load either as a list of item sources or as an error with no details.
 */
package app.automotive.browser

import app.browse.items.MediaItemSource

interface ChildrenCallback {
    fun onSuccess(items: List<MediaItemSource>)

    fun onError()
}
