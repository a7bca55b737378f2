/*
 * Single-method callback that receives a String key through onUpdate.
 */
package app.datafile;

public interface DataFileCallback {
    void onUpdate(String key);
}
