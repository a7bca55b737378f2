/*
 * Contract for loading a displayable list from a path and optional parameters, reported through a
 * callback.
 */
package app.displayable.loader

import app.theme3.RmsPath
import com.quarator.sounds.rms.displayable.DisplayableList
import result.LegacyResult

interface DisplayableListLoader {
    fun load(uri: RmsPath,
             parameters: Map<String, String?>?,
             onResult: (LegacyResult<DisplayableList>) -> Unit)
}
