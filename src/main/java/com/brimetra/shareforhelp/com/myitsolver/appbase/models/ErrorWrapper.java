package com.brimetra.shareforhelp.com.myitsolver.appbase.models;

/**
 * An error reported to a request callback: the server's error body
 * {"errorCode": int, "message": String}, or a local failure built by RequestRunner (code 0).
 */
public class ErrorWrapper {

    private int errorCode;
    private String message;

    /**
     * Used by Gson when parsing an error body.
     */
    public ErrorWrapper() {
    }

    public ErrorWrapper(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorWrapper{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
