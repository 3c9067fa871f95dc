package com.ellavia.memsvc;

/**
 * This exception indicates invalid data encountered when performing
 * operations on the member infrastructure.  This is a descendant of the
 * CataSecurityException which is the superset of all exceptions that can
 * be raised during such member operations.
 */
public class CataInvalidDataException extends CataSecurityException {
    
    /**
     * Creates a new instance of CataInvalidDataException
     */
    public CataInvalidDataException() {
        // Every constructor sets INVALID_DATA (4), so getErrorCode() identifies this type without
        // instanceof.
        super(CataSecurityException.INVALID_DATA);
    }

    /**
     * Creates a new instance of CataInvalidDataException
     * 
     * @param msg message to convey
     */
    public CataInvalidDataException( String msg ) {
        super(CataSecurityException.INVALID_DATA, msg);
    }
}
