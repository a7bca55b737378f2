package app.container4

import app.navigation2.ModuleViewAllLink

/**
 * A module view model that may offer a view-all link; null when the module has none.
 */
interface ActionValidator {
    var viewAllAction: ModuleViewAllLink?
}
