package com.lorlebex.sdk.data;

import java.io.Serializable;

/** Summary of an app's signing certificate; validity times in seconds. */
public class AppCertificate implements Serializable {

    public String issuer;
    public long notBefore;
    public long notAfter;
    public String serialNumber;
}
