package com.lorlebex.sdk.cloudscan;

/** A scan was asked for with no packages. */
public class InvalidInputException extends Exception {
}
