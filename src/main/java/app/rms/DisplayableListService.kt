/*
 * Fetches a displayable list definition from the repository and maps it into a ContainerPage,
 * passing repository failures through unchanged. getDisplayableList sends no query parameters,
 * while fetchDisplayableList lets callers such as the paginator add offset and limit.
 */
package app.rms

import app.broadcast.ContainerPage
import app.media.RmsRelativePath
import app.sounds.mapper.DisplayableListMapper
import com.quarator.sounds.rms.serialisation.response.DisplayableListDefinition
import result.Result2 as Result

class DisplayableListService(
    private val rmsRepository: RmsRepository<DisplayableListDefinition>,
    private val displayableListDefinitionAdapter: DisplayableListMapper
) {

    suspend fun getDisplayableList(path: RmsRelativePath): Result<ContainerPage, Exception> {
        return fetchDisplayableList(path, emptyMap())
    }

    /**
     * The mapper receives the requested path along with the payload, and a failure is returned as
     * the same Result object.
     */
    internal suspend fun fetchDisplayableList(
        path: RmsRelativePath,
        parameters: Map<String, String>
    ): Result<ContainerPage, Exception> =
        when (val result = rmsRepository.fetch(path, parameters)) {
            is Result.Success -> Result.Success(
                displayableListDefinitionAdapter.toDisplayableList(
                    path,
                    result.payload
                )
            )

            is Result.Failure -> result
        }
}
