/*
 * Turns download tasks to and from a single JSON array held in shared preferences. PersistentQueue
 * calls load once when it is made, and after each change it hands save a snapshot list on its
 * executor. Both methods are synchronized, so a load and a save on this instance never interleave.
 * Loading rebuilds each task through toTask, so a stored task comes back with new Download objects
 * and a new stopwatch rather than its earlier runtime state.
 */
package app.downloadstore;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.download5.Download;
import app.download5.DownloadRegistry;
import app.download5.DownloadTask;
import app.download5.WallClock;
import app.download5.SystemStopwatch;

/**
 * Keeps a queue's tasks in the shared preferences of the given name, as JSON: each task's name,
 * metadata and files (type and uri). Files are made again through the registry's factories when
 * the tasks are read back.
 */
public class QueueStorage {
    /**
     * The whole queue lives under this one key, and each save overwrites it.
     */
    private static final String KEY_TASKS = "tasks";

    private final SharedPreferences preferences;
    private final DownloadRegistry plugins;

    public QueueStorage(String name, Context context, DownloadRegistry plugins) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.plugins = plugins;
    }

    public synchronized List<DownloadTask> load() {
        List<DownloadTask> tasks = new ArrayList<>();
        // When nothing has been stored yet, load returns an empty list.
        String stored = preferences.getString(KEY_TASKS, null);
        if (stored == null) {
            return tasks;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                // Any malformed entry ends the loop. For example, if the third of three entries
                // lacks files, getJSONObject throws and the catch empties all three.
                tasks.add(toTask(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Unreadable storage gives an empty queue.
            tasks.clear();
        }
        return tasks;
    }

    public synchronized void save(List<DownloadTask> tasks) {
        JSONArray array = new JSONArray();
        try {
            for (DownloadTask task : tasks) {
                array.put(toJson(task));
            }
        } catch (JSONException e) {
            // If any task fails to serialize, nothing is written and the earlier stored queue
            // stays.
            return;
        }
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        preferences.edit().putString(KEY_TASKS, array.toString()).apply();
    }

    private JSONObject toJson(DownloadTask task) throws JSONException {
        JSONObject metadata = new JSONObject();
        for (Map.Entry<String, String> entry : task.getMetadata().entrySet()) {
            // org.json's put with a null value removes the key, so a null metadata value is not
            // stored.
            metadata.put(entry.getKey(), entry.getValue());
        }
        JSONObject files = new JSONObject();
        for (Map.Entry<String, Download> entry : task.getFiles().entrySet()) {
            JSONObject file = new JSONObject();
            file.put("type", entry.getValue().getType());
            file.put("uri", entry.getValue().getUri().toString());
            files.put(entry.getKey(), file);
        }
        JSONObject json = new JSONObject();
        json.put("name", task.getName());
        json.put("metadata", metadata);
        json.put("files", files);
        return json;
    }

    private DownloadTask toTask(JSONObject json) throws JSONException {
        String name = json.getString("name");
        Map<String, String> metadata = new HashMap<>();
        JSONObject metadataJson = json.getJSONObject("metadata");
        Iterator<String> metadataKeys = metadataJson.keys();
        while (metadataKeys.hasNext()) {
            String key = metadataKeys.next();
            metadata.put(key, metadataJson.getString(key));
        }
        Map<String, Download> files = new HashMap<>();
        JSONObject filesJson = json.getJSONObject("files");
        Iterator<String> fileKeys = filesJson.keys();
        while (fileKeys.hasNext()) {
            String key = fileKeys.next();
            JSONObject file = filesJson.getJSONObject(key);
            // The registry makes each file anew from the task name, its type id and its URI, which
            // is parsed back from the string toJson wrote.
            files.put(key, plugins.create(name, file.getInt("type"), URI.create(file.getString("uri")), null));
        }
        return new DownloadTask(name, metadata, files, new SystemStopwatch(new WallClock()));
    }
}
