/*
 * Turns a DownloadRequest into a DownloadTask by creating one Download per requested file through
 * the registry. Each Download gets its own user agent, and a fresh wall-clock stopwatch times the
 * task.
 */
package app.download5;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TaskBuilder implements TaskFactory {

    private final DownloadRegistry registry;
    private final UserAgentProvider userAgents;

    public TaskBuilder(DownloadRegistry registry, UserAgentProvider userAgents) {
        this.registry = registry;
        this.userAgents = userAgents;
    }

    @Override
    public DownloadTask build(final DownloadRequest request) {

        final Set<Map.Entry<String, DownloadFile>> entries = request.getFiles().entrySet();
        final HashMap<String, Download> files = new HashMap<>();

        for (Map.Entry<String, DownloadFile> entry : entries) {

            final DownloadFile file = entry.getValue();
            // Null when the file's metadata lacks a label or value under the default provider.
            final String userAgent = userAgents.buildUserAgent(file.getMetadata());

            // The registry key passed here is the file's getSize() value, so a factory must be
            // registered under that number. Every file receives the request id as its task id.
            final Download download = registry.create(request.getId(), file.getSize(), file.getUri(), userAgent);

            // The request's file keys are kept unchanged as the task's file keys.
            files.put(entry.getKey(), download);
        }

        return new DownloadTask(request.getId(),
                request.getCustomData(),
                files,
                new SystemStopwatch(new WallClock()));
    }
}
