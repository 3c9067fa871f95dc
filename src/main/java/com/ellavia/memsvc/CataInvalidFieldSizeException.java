package com.ellavia.memsvc;

/**
 * This exception indicates an invalid field size encountered when performing
 * operations on the member infrastructure.
 */
public class CataInvalidFieldSizeException extends CataSecurityException {
    
    /**
     * Creates a new instance of CataInvalidFieldSizeException
     */
    public CataInvalidFieldSizeException() {
        // Every constructor sets INVALID_FIELD_SIZE (6), so getErrorCode() identifies this type.
        super(CataSecurityException.INVALID_FIELD_SIZE);
    }

    /**
     * Creates a new instance of CataInvalidFieldSizeException
     * 
     * @param msg message to convey
     */
    public CataInvalidFieldSizeException( String msg ) {
        super(CataSecurityException.INVALID_FIELD_SIZE, msg);
    }
}
