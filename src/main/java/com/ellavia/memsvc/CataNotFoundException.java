package com.ellavia.memsvc;

/**
 * This exception indicates no result found when performing
 * a search/lookup operation on the member infrastructure.  This is a
 * descendant of the CataSecurityException which is the superset of all
 * exceptions that can be raised during a member operation.
 */
public class CataNotFoundException extends CataSecurityException {
    
    /**
     * Creates a new instance of CataNotFoundException
     */
    public CataNotFoundException() {
        // Every constructor sets NOT_FOUND (2), so getErrorCode() identifies this type without
        // instanceof.
        super(CataSecurityException.NOT_FOUND);
    }

    /**
     * Creates a new instances of CataNotFoundException with 
     * a descriptive message
     * 
     * @param msg string description of the error
     */
    public CataNotFoundException( String msg ) {
       super( CataSecurityException.NOT_FOUND, msg );
    }
}
