/*
 * Span of milliseconds built only from minutes, e.g. ofMinutes(5) holds 300000; equality compares
 * the millisecond count, and the hash XORs its high 32 bits into the low 32.
 */
package media.selection;

import java.util.concurrent.TimeUnit;

public class RecoveryTime {
    private long millis;

    private RecoveryTime(long millis) {
        this.millis = millis;
    }

    public static RecoveryTime ofMinutes(long minutes) {
        return new RecoveryTime(TimeUnit.MINUTES.toMillis(minutes));
    }

    public long getMillis() {
        return millis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecoveryTime that = (RecoveryTime) o;
        return millis == that.millis;
    }

    @Override
    public int hashCode() {
        return (int) (millis ^ (millis >>> 32));
    }
}
