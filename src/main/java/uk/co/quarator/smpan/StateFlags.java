/*
 * Mutable holder with one public flag, ready, which callers read and write directly.
 */
package uk.co.quarator.smpan;

public class StateFlags {
    public boolean ready;
}
