/*
 * Gathers formatted text in two separate lists, messages and reasons, each built with
 * String.format. merge appends another collector's two lists onto these, and toList returns a new
 * list with all messages first, then all reasons.
 */
package app.decisionlog;

import java.util.ArrayList;
import java.util.List;

public class ReasonCollector {
    protected final List<String> messages = new ArrayList<>();
    protected final List<String> reasons = new ArrayList<>();

    public void addMessage(String format, Object... params) {
        String msg = String.format(format, params);
        messages.add(msg);
    }

    /**
     * Returns the formatted text so callers can also log or reuse it.
     */
    public String addReason(String format, Object... params) {
        String reason = String.format(format, params);
        reasons.add(reason);
        return reason;
    }

    public void merge(ReasonCollector collector) {
        messages.addAll(collector.messages);
        reasons.addAll(collector.reasons);
    }

    public List<String> toList() {
        List<String> list = new ArrayList<>(messages);
        list.addAll(reasons);
        return list;
    }
}
