/*
 * Stand-in for Amazon Publisher Services' AdError (com.amazon.device.ads): an error code and a
 * message.
 */
package com.amazon.device.ads;

public class AdError {
    /**
     * Only two of the SDK's error codes exist in this stub.
     */
    public enum ErrorCode {
        NO_FILL, REQUEST_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
