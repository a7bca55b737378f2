/*
 * Estimates remaining time from a speed or from an average rate.
 */
package app.download5;

class TimeEstimator {

    static long timeLeft(float speed, long downloaded, long total) {
        // For speed 1000, total 10000 and downloaded 5000 this gives 5. A zero or negative speed
        // gives Long.MAX_VALUE.
        if(speed > 0) {
            return (long) ((total - downloaded) / speed);
        }
        return Long.MAX_VALUE;
    }

    static long timeTotal(long downloaded, long total, long elapsed) {
        // Uses the average rate so far: 500 of 2000 after 1000 gives 1500 / 0.5 = 3000. Returns 0
        // before any bytes arrive or any time passes.
        return downloaded != 0 && elapsed > 0 ? (long)((total - downloaded) / ((double)downloaded / (double)elapsed)) : 0;
    }
}
