/*
 * Keeps a millisecond timestamp that tick moves to the current time once at least 1000 ms have
 * passed since the last move. Shorter gaps leave it unchanged.
 */
package media.muxer;

public final class SecondTimer {
    public long lastTickMillis = System.currentTimeMillis();

    public SecondTimer() {
    }

    public final void tick() {
        long now = System.currentTimeMillis();
        if (now - this.lastTickMillis >= 1000L) {
            this.lastTickMillis = System.currentTimeMillis();
        }

    }
}
