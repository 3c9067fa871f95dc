package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * Stores the activation code of a user. Activation code is unique code assigned to new user accounts. New
 * user accounts must be activated by the user to start using them.
 */
public class Activation implements Serializable {
	private static final long serialVersionUID = -8994611418012214093L;
	private String code;

    /**
     * Constructs an instance with the specified activation code.
     * @param code Activation code assigned to the user.
     */
    public Activation(String code) {
        this.code = code;
    }

    /**
     * Returns the activation code.
     * @return Activation code.
     */
    public String getCode() {
        return code;
    }
}
