/*
 * Source the task factory builds a task from: an id, named files and custom string data.
 */
package app.download5;

import java.util.Map;

public interface DownloadRequest {
    Map<String, DownloadFile> getFiles();

    Map<String, String> getCustomData();

    String getId();
}
