/*
 * Identifies a browsable container by an item type plus an optional unique id, with value equality
 * and a "TYPE:id" string form that parse turns back into an equal id. The root and recommendations
 * ids are built once and shared by root() and recommendations().
 */
package app.browse.menu

class ContainerItemId(
    val itemType: ItemType,
    val uniqueId: String? // Could be null when the id is of all items of a given type
) {
    companion object {
        private val rootId = ContainerItemId(
            itemType = ItemType.LIST_ROOT,
            uniqueId = null
        )

        private val recommendationsId = ContainerItemId(
            itemType = ItemType.LIST_RECOMMENDATIONS,
            uniqueId = null
        )

        fun root(): ContainerItemId = rootId

        fun recommendations(): ContainerItemId = recommendationsId

        /**
         * Constructs a ContainerItemId from the string representation produced by the
         * containerItemId.toString() method.
         */
        fun parse(string: String): ContainerItemId {
            // The limit of 2 keeps any further colons inside the unique id, so "LIST_MODULE:a:b"
            // gives type LIST_MODULE and id "a:b", while a string with no colon gives a null id.
            val elements = string.split(":".toRegex(), 2)
            // valueOf throws IllegalArgumentException when the text before the colon is not an
            // ItemType name.
            val itemType = ItemType.valueOf(elements[0])
            val uniqueId = elements.getOrNull(1)
            return ContainerItemId(itemType, uniqueId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContainerItemId) return false

        if (itemType != other.itemType) return false
        if (uniqueId != other.uniqueId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = itemType.hashCode()
        result = 31 * result + (uniqueId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(itemType.toString())
        if (uniqueId != null) {
            sb.append(":")
            sb.append(uniqueId)
        }
        return sb.toString()
    }
}
