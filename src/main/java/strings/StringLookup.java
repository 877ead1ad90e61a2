/*
 * Returns the given value unchanged; the key plays no part in the result.
 */
package strings;

/**
 * Where the SDK keeps a hidden string: it is handed back as it is given.
 */
public final class StringLookup {
    private StringLookup() {
    }

    public static String lookup(String value, String key) {
        return value;
    }
}
