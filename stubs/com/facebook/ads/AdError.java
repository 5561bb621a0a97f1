// Stands in for Meta Audience Network's AdError
package com.facebook.ads;

public class AdError {

    /**
     * Just two constants are defined here; the real SDK defines more, such as NETWORK_ERROR.
     */
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError MEDIA_ERROR = new AdError(2100, "Media error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
