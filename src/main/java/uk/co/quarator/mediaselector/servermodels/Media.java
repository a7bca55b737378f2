package uk.co.quarator.mediaselector.servermodels;

import java.util.List;

/**
 * One media item of a media selector response: an encoding of the content with the connections
 * that serve it. Sizes and bitrates come as text, as the response carries them.
 */
public class Media {

    private final String bitrate;
    private final String mediaFileSize;
    private final List<Connection> connection;

    public Media(String bitrate, String mediaFileSize, List<Connection> connection) {
        this.bitrate = bitrate;
        this.mediaFileSize = mediaFileSize;
        this.connection = connection;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getMediaFileSize() {
        return mediaFileSize;
    }

    public List<Connection> getConnection() {
        return connection;
    }
}
