package com.ellavia.memsvc;

/**
 * This exception indicates a null field encountered when performing
 * operations on the member infrastructure.
 */
public class CataNullFieldException extends CataSecurityException {

    /**
     * Creates a new instance of CataNullFieldException
     */
    public CataNullFieldException() {
        // Every constructor sets NULL_FIELD (3), so getErrorCode() identifies this type.
        super(CataSecurityException.NULL_FIELD);
    }

    /**
     * Creates a new instance of CataNullFieldException
     * 
     * @param msg message to convey
     */
    public CataNullFieldException( String msg ) {
        super(CataSecurityException.NULL_FIELD, msg);
    }
}
