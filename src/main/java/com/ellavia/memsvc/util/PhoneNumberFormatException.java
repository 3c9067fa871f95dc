package com.ellavia.memsvc.util;

/**
 * Thrown when the format of a phone number does not conform to the norms.
 */
public class PhoneNumberFormatException extends Exception {
    /**
     * Default constructor.
     */
    public PhoneNumberFormatException() {
    }

    /**
     * Constructor with an explanatory message.
     * @param msg Message describing the format violation.
     */
    public PhoneNumberFormatException(String msg) {
        super(msg);
    }
}
