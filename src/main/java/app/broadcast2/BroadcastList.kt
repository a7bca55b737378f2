/*
 * Wraps a list of broadcast items as one typed value.
 */
package app.broadcast2

import app.broadcast.ContentItem

data class BroadcastList(val data: List<ContentItem.Broadcast>)
