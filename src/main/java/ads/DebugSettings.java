/*
 * One shared instance holds a volatile testMode flag, off by default, so a write on one thread is
 * seen by readers on others.
 */
package ads;

/**
 * Debug switches of the mediation: in test mode every adapter asks its network for test ads.
 */
public final class DebugSettings {
    public static final DebugSettings INSTANCE = new DebugSettings();

    public volatile boolean testMode = false;

    private DebugSettings() {
    }
}
