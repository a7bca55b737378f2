/*
 * Maps stored integer positions to orientations, with unknown values resolving to UNDEFINED rather
 * than null.
 */
package com.quarator.sounds.ui.view.moduleorplayablelist.celllayout

enum class Orientation(val position: Int) {
    HORIZONTAL(2),
    VERTICAL(1),
    UNDEFINED(0);

    companion object {
        private val positionMap: Map<Int, Orientation> = values().associateBy { it.position }
        fun fromPosition(position: Int) = positionMap[position] ?: UNDEFINED
    }
}
