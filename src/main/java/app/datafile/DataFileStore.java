/*
 * Keeps one data file in an Optimizely Cache under a name built from the constructor's name
 * argument. exists, delete and write pass straight through to the cache, while read parses the
 * stored text into a JSONObject.
 */
package app.datafile;

import com.optimizely.ab.android.shared.Cache;
import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class DataFileStore {

    @NonNull private final Cache store;
    @NonNull private final String fileName;
    @NonNull private final Logger logger;

    public DataFileStore(@NonNull String name, @NonNull Cache store, @NonNull Logger logger) {
        this.store = store;
        // For example, name "abc" gives the file name optly-data-file-abc.json.
        fileName = String.format("optly-data-file-%s.json", name);
        this.logger = logger;
    }

    public boolean exists() {
        return store.exists(fileName);
    }

    public boolean delete() {
        return store.delete(fileName);
    }

    public JSONObject read() {
        String content = store.load(fileName);
        // A missing file and unparsable content both make read return null, so callers cannot tell
        // the two apart.
        if (content == null) return null;
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            logger.error("Unable to parse data file", e);
            return null;
        }
    }

    public boolean write(String content) {
        return store.save(fileName, content);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DataFileStore)) return false;
        DataFileStore other = (DataFileStore) o;
        // Equality depends on the file name alone, so two stores built with the same name but
        // different caches compare equal.
        return this.fileName.equals(other.fileName);
    }

}
