/*
 * Lazily creates one process-wide DataFile backed by the "authstore" file in the app's files
 * directory and returns that same instance on every later call.
 */
package uk.co.quarator.iDAuth.v5.simplestore;

import android.content.Context;

import java.io.File;

final class DataFileSingleton {

    private static DataFile instance;

    private DataFileSingleton() {
    }

    private static DataFile getDataFile(Context context) {
        final File file = new File(context.getFilesDir(), "authstore");
        return new StreamBasedDataFile(file);
    }

    /**
     * Only the context from the first call decides the file location; contexts passed later are
     * not used.
     */
    public static DataFile getInstance(Context context) {
        if (instance == null) {
            instance = getDataFile(context);
        }
        return instance;
    }
}
