package com.lorlebex.sdk.cloudscan;

import java.io.IOException;

/** A request URL names no host. */
public class HostNotDefinedException extends IOException {

    public HostNotDefinedException(String url) {
        super("no host in " + url);
    }
}
