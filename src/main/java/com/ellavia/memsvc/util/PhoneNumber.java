package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * This class stores the phone number of a user.
 */
public class PhoneNumber implements Serializable {
	private static final long serialVersionUID = -8232586800513667109L;
	private String phone;

    /**
     * Constructs an instance with the specified phone number.
     * @param phone Value of the phone number.
     * @throws NullPointerException If the phone number is null.
     * @throws PhoneNumberFormatException
     */
    public PhoneNumber(String phone) throws PhoneNumberFormatException {
        if (phone == null) {
            throw new NullPointerException("the phone number can not be null");
        }
        this.phone = phone;
    }

    /**
     * Returns the phone number value.
     * @return Value of the phone number.
     */
    public String getValue() {
        return phone;
    }

    public String toString() {
        return phone;
    }
}
