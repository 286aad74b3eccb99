/*
 * Eager singleton whose one method returns the device's wall-clock milliseconds since the epoch.
 */
package app.billing2;

/**
 * The game server's clock: its time now in milliseconds, against which the
 * expiry of bought items is checked. Nothing in the tree tells the server's offset, so it runs on the device clock.
 */
public class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    public long getElapsedTime() {
        // Wall-clock time, so it jumps if the user changes the device clock.
        return System.currentTimeMillis();
    }
}
