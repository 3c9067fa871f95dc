package com.ellavia.memsvc;

/**
 * This exception indicates duplicated entry encountered when performing
 * operations on the member infrastructure.  This is a descendant of the
 * CataSecurityException which is the superset of all exceptions that
 * can be raised during the member operations.
 */
public class CataDuplicateException extends CataSecurityException {
    /**
     * Holds the duplicated object. It is separate from Throwable's cause, so getCause() does not
     * return it.
     */
    private Object cause;

	/**
	 * Creates a new instance of CataDuplicateException
	 */
	public CataDuplicateException() {
		super(CataSecurityException.DUPLICATED);
	}
	
	/**
	 * Creates a new instance of CataDuplicateException with a description
	 * message.
	 * 
	 * @param msg descriptive error message
	 */
	public CataDuplicateException( String msg ) {
		super( CataSecurityException.DUPLICATED, msg );
	}
	

    /**
     * Creates the duplicate exception with a message and a reference
     * to the duplicated object.
     * 
     * @param msg descriptive error message
     * @param cause object reference of the duplicated entry
     */
    public CataDuplicateException( String msg, Object cause ) {
        this( msg );
        this.cause = cause;
    }
    
    /**
     * Returns the object given to the two-argument constructor. The other constructors leave it
     * null.
     */
    public Object getDuplicatedObject() {
        return this.cause;
    }
}
