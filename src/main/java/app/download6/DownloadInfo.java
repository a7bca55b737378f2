/*
 * Plain label and value pair exposed as public fields for subclasses.
 */
package app.download6;

public abstract class DownloadInfo {
    public String label;

    public String value;
}
