/*
 * Hands a voice search query string directly to the search handler and returns nothing.
 */
package app.container4

import androidx.lifecycle.ViewModel
import media.search.SearchHandler

class VoiceSearchViewModel(private val voiceSearchQueryResolver: SearchHandler) : ViewModel() {

    fun resolveQuery(query: String) {
        voiceSearchQueryResolver.search(query)
    }

}
