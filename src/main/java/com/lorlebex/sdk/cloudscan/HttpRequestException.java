package com.lorlebex.sdk.cloudscan;

/** An HTTP or protocol failure with the scan error code it maps to. */
public class HttpRequestException extends Exception {

    public int errorCode;

    public HttpRequestException(int errorCode) {
        super("cloud scan error " + errorCode);
        this.errorCode = errorCode;
    }
}
