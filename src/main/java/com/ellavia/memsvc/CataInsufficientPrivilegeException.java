package com.ellavia.memsvc;

/**
 * This exception indicates insufficient privilege encountered when performing
 * operations on the member infrastructure.
 */
public class CataInsufficientPrivilegeException extends CataSecurityException {
    
    /**
     * Creates a new instance of CataInsufficientPrivilegeException
     */
    public CataInsufficientPrivilegeException() {
        // Every constructor sets INSUFFICIENT_PRIVILEGE (7), so getErrorCode() identifies this
        // type without instanceof.
        super(CataSecurityException.INSUFFICIENT_PRIVILEGE);
    }

    /**
     * Creates a new instance of CataInsufficientPrivilegeException
     * 
     * @param msg message to convey
     */
    public CataInsufficientPrivilegeException( String msg ) {
        super(CataSecurityException.INSUFFICIENT_PRIVILEGE, msg);
    }
}
