package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * Contains the invitation code and other invitation information.
 */
public class Invitation implements Serializable {
	private static final long serialVersionUID = -1268459183393246263L;
	private String code;
    protected boolean isOverLimit;

    /**
     * Construct an instance with the specified invitation code.
     * @param code Invitation code assigned to the user.
     */
    public Invitation(String code) {
        this.isOverLimit = false;
        this.code = code;
    }

    /**
     * Returns the invitation code.
     * @return Invitation code.
     */
    public String getCode() {
        return code;
    }

    /**
     * Shows whether the invitation usage limit is exceeded or not.
     * @return <code>true</code> if the usage limit exceeded. <code>false</code> otherwise.
     */
    public boolean isOverLimit() {
        return isOverLimit;
    }
}
