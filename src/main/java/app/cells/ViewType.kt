/*
 * Gives each module-list view type a fixed integer code from 1 to 8.
 */
package app.cells

enum class ViewType(val viewType: Int) {
    MODULE(1),
    TITLE_ROW(2),
    VERTICAL_LIST_CELL(3),
    MENU_PRIMARY_ITEM_CELL(4),
    MENU_ITEM(5),
    NO_ITEMS_ROW(6),
    SCHEDULE_CELL(7),
    COMPOSE_MODULE(8);

    companion object {
        /**
         * Scans values() in order and returns null for codes with no match, such as 0 or 9.
         */
        fun fromValue(value: Int): ViewType? {
            for (type in values()) {
                if (type.viewType == value) {
                    return type
                }
            }
            return null
        }
    }
}
