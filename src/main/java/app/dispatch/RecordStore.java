package app.dispatch;

import androidx.annotation.NonNull;

import com.urbanairship.PreferenceData;

import java.util.List;

/**
 * A simple data store for records.
 */
public abstract class RecordStore {

    /**
     * Inserts a record into the store.
     *
     * @param record The store record.
     */
    public abstract void insertRecord(@NonNull PreferenceData record);

    /**
     * Deletes a record from the store.
     *
     * @param recordId The record id.
     */
    public abstract void deleteRecord(@NonNull String recordId);

    /**
     * Loads a record from the store.
     *
     * @param recordId The record id.
     * @return The store record.
     */
    @NonNull
    public abstract PreferenceData getRecord(@NonNull String recordId);

    /**
     * Get record ids from the store.
     *
     * @return The record ids.
     */
    @NonNull
    public abstract List<String> getRecordIds();

    /**
     * Get all records in the store.
     *
     * @return The store records.
     */
    @NonNull
    public abstract List<PreferenceData> getRecords();

    /**
     * Deletes all records in the store.
     */
    public abstract void deleteAll();

}
