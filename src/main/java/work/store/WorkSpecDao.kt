/*
 * Declares reads and writes of WorkManager work specs keyed by string id. It also provides queries
 * by tag, by name and by enqueue time, along with counts and limited lists of runnable or
 * scheduled specs. The lint suppression silences warnings about unannotated parameter and return
 * nullability across the whole interface.
 */
package work.store

import android.annotation.SuppressLint
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec

@SuppressLint("UnknownNullness")
interface WorkSpecDao {

    /**
     * The nullable result means callers must handle an id with no known state.
     */
    fun getState(id: String): WorkInfo.State?

    fun getRetryCount(id: String): Int

    fun getGeneration(id: String): Int

    fun getStopReason(id: String): Int

    /**
     * Nullable, so callers must handle an id with no stored spec.
     */
    fun getWorkSpec(id: String): WorkSpec?

    fun getInputsForWorkSpec(id: String): List<Data>

    fun getWorkSpecIdsByTag(tag: String): List<String>

    fun getWorkSpecIdsByName(name: String): List<String>

    fun getUnfinishedWorkSpecs(): List<WorkSpec>

    fun getPendingCount(): Int

    fun hasUnfinishedWork(): Boolean

    /**
     * Returns id and state pairs, the same shape the workSpecInfo extension builds from a single
     * spec.
     */
    fun getWorkSpecInfoByName(name: String): List<WorkSpec.IdAndState>

    fun getWorkSpecsAfter(startingAt: Long): List<WorkSpec>

    fun getRunnableWorkSpecs(maxLimit: Int): List<WorkSpec>

    fun getScheduledWorkSpecs(schedulerLimit: Int): List<WorkSpec>

    fun delete(id: String)

    fun updateState(state: WorkInfo.State, id: String): Int

    fun setStartTime(id: String, startTime: Long): Int

    fun setLastEnqueueTime(id: String, enqueueTime: Long)

    fun setGeneration(id: String, overrideGeneration: Int)

    fun markCompleted(id: String)

    fun insertWorkSpec(workSpec: WorkSpec)

    fun setOutput(id: String, output: Data)

    fun setStopReason(id: String, stopReason: Int)

    fun getEnqueuedWorkSpecs(): List<WorkSpec>

    fun getWorkSpecCount(): Int

    fun getAllWorkSpecs(): List<WorkSpec>
}
