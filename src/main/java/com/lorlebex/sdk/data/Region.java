package com.lorlebex.sdk.data;

/** Cloud-scan region: international or China. */
public enum Region {
    INTL,
    CHN
}
