/*
 * Supplies a collector variant that keeps messages but drops reasons, chosen unless reasons are
 * requested.
 */
package app.decisionlog;

import java.util.List;

public class FilteredReasonCollector extends ReasonCollector {
    /**
     * A null option list counts as asking for reasons and returns the plain collector, which is
     * also what empty() gets.
     */
    public static ReasonCollector create(List<DecideOption> options) {
        return options == null || options.contains(DecideOption.INCLUDE_REASONS)
                ? new ReasonCollector()
                : new FilteredReasonCollector();
    }

    public static ReasonCollector empty() {
        return create(null);
    }

    @Override
    public String addReason(String format, Object... params) {
        return String.format(format, params);
    }

    @Override
    public void merge(ReasonCollector collector) {
        messages.addAll(collector.messages);
    }
}
