package app.announce;

import app.accessibility.Message;

/**
 * API for passing messages to accessibility services
 */
public interface MessageAnnouncer {
    /**
     * Announce a message
     * @param message The message to announce
     */
    void announceMessage(Message message);
}
