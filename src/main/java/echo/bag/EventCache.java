/*
 * Keeps pending events in a list that callers append to, drain or wipe, and can replace that list
 * with one deserialized from a file named eventCache in the app's files directory.
 */
package echo.bag;

import app.analytics2.Event;

import app.common2.Logger2.LogLevel;

import android.content.Context;

import app.common2.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class EventCache {

    private ArrayList<Event> events = new ArrayList<>();
    private File cacheFile;

    public EventCache(Context context){
        super();
        cacheFile = new File(context.getFilesDir(), "eventCache");
    }

    public void addEvent(Event event) {
        this.events.add(event);
    }

    public void clearEvents() {
        this.events = new ArrayList<>();
    }

    /**
     * Hands back a copy and swaps in an empty list, so events added afterwards land in the new
     * list and are not returned here.
     */
    public ArrayList<Event> takeEvents(){
        ArrayList<Event> cachedEvents = (ArrayList<Event>) this.events.clone();
        this.events = new ArrayList<>();
        return cachedEvents;
    }

    public void loadCache() {
        try {
            if (this.cacheFile.exists()) {
                try (FileInputStream fileInputStream   = new FileInputStream(cacheFile)) {
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    // Replaces the whole in-memory list, dropping events added before loading; if
                    // reading fails, the list stays as it was.
                    events = ((ArrayList<Event>) objectInputStream.readObject());
                    fileInputStream.close();
                    objectInputStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            Logger2.log(LogLevel.ERROR, "Failed to read cache from storage. File Not Found", e);
        } catch (Exception e) {
            Logger2.log(LogLevel.ERROR, "Failed to read cache from storage. IO error", e);
        }
    }
}
