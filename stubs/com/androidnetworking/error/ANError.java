// Stand-in for Fast Android Networking's ANError (com.androidnetworking), which is not served here:
// why a request failed, with the server's HTTP code and reply when there was one.
package com.androidnetworking.error;

public class ANError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final String errorDetail;
    private final int errorCode;
    private final String errorBody;

    public ANError(String errorDetail, int errorCode, String errorBody, Throwable cause) {
        super(errorDetail + (errorCode != 0 ? " " + errorCode : ""), cause);
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    /** One of CONNECTION_ERROR, RESPONSE_FROM_SERVER_ERROR or PARSE_ERROR. */
    public String getErrorDetail() {
        return errorDetail;
    }

    /** The reply's HTTP code, or 0 when no reply came. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The reply's body, or null when no reply came. */
    public String getErrorBody() {
        return errorBody;
    }
}
