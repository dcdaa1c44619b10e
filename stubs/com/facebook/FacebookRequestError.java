// Stand-in for the Facebook SDK's FacebookRequestError, the error of a Graph response.
package com.facebook;

public class FacebookRequestError {

    private final int statusCode;
    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(int statusCode, int errorCode, String errorType, String errorMessage) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /**
     * This is package-private here, while the SDK exposes it as the public getRequestStatusCode().
     */
    int statusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + statusCode + ", errorCode: " + errorCode + ", errorType: " + errorType
                + ", errorMessage: " + errorMessage + "}";
    }
}
