/*
 * Returns a new StringBuilder seeded with the given text; each call gives a fresh builder.
 */
package text;

/**
 * Starts the builders that the SDK's log and report lines are made with.
 */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
