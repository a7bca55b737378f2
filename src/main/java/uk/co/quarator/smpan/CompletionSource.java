/*
 * Accepts one Completion callback, whose onComplete carries no arguments.
 */
package uk.co.quarator.smpan;

public interface CompletionSource {

    void setCallback(Completion callback);

    interface Completion {
        void onComplete();
    }
}
