/*
 * An immutable value object: both fields are final and set only once, by the constructor.
 */
package core;

/**
 * An error of a load or a show: a code and its message.
 */
public class AdError2 {
    public final int code;
    public final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
