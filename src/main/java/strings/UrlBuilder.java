/*
 * Concatenates the prefix, separator and name in that order, with no check on their contents.
 */
package strings;

/**
 * Joins a path prefix, a separator and a name into one storage path.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String build(CharSequence prefix, String separator, String name) {
        return prefix + separator + name;
    }
}
