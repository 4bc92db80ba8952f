/*
 * A callback for failed API calls. It carries the HTTP-style codes 400 to 500 plus 6, 7 and 0,
 * whose meaning the shown code does not define.
 */
package com.welnotro.delivery.network;

public interface ApiErrorListener {

    int CODE_BAD_REQUEST = 400;
    int CODE_UNAUTHORIZED = 401;
    int CODE_FORBIDDEN = 403;
    int CODE_NOT_FOUND = 404;
    int CODE_NOT_ACCEPTABLE = 406;
    int CODE_REQUEST_TIMEOUT = 408;
    int CODE_CONFLICT = 409;
    int CODE_EXPECTATION_FAILED = 417;
    int CODE_SERVER_ERROR = 500;
    int CODE_UNSPECIFIED_6 = 6;
    int CODE_UNSPECIFIED_7 = 7;
    int CODE_NONE = 0;

    /**
     * Receives the numeric code, a message and the parsed error body.
     */
    void onError(int errorCode, String message, ApiErrorResponse errorCallback);
}
