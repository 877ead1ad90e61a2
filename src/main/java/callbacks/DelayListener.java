/*
 * Single no-argument callback fired once a timed wait ends.
 */
package callbacks;

/**
 * Hears that a wait has elapsed.
 */
public interface DelayListener {
    void onDelayElapsed();
}
