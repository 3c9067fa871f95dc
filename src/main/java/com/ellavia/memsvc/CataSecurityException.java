package com.ellavia.memsvc;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception indicates the exceptions encounted during the member
 * operations.  This indiactes the superset of exceptions for any given
 * cause.  This exception is bundled with a type field that indicates
 * the cause of the exception as well as an optional nested exception.
 * This exception is used as a base class of such derivations as:
 * 
 * <ul>
 * <li> CataNotFoundException
 * <li> CataInvalidDataException
 * <li> CataDuplicateException
 * <li> CataNullFieldException
 * <li> CataInvalidFieldSizeException
 * <li> CataInsufficientPrivilegeException
 * </ul>
 */
public class CataSecurityException extends Exception {
    /**
     * These are the values returned by getErrorCode(). The value 5 is not assigned, so the codes
     * do not form a contiguous range.
     */
    public static final int DUPLICATED = 1;
    public static final int NOT_FOUND = 2;
    public static final int NULL_FIELD = 3;
    public static final int INVALID_DATA = 4;
    public static final int INVALID_FIELD_SIZE = 6;
    public static final int INSUFFICIENT_PRIVILEGE = 7;
    public static final int ILLEGAL_OPERATION = 8;

	/**
	 * Stays -1 when the exception is built through a constructor that takes no code, so -1 means
	 * no code was given.
	 */
	protected int errCode = -1;
	/**
	 * Not passed to Throwable's cause. getCause() returns null for it, which is why the
	 * printStackTrace overrides print it explicitly.
	 */
	private Throwable detail;
  
	/**
	 * Creates a new instance of CataSecurityException.
	 */
	public CataSecurityException() {
		super();
	}
	
	/**
	 * Creates a new instance of CataSecurityException with error code
	 * 
	 * @param err error code
	 */
	public CataSecurityException( int err ) {
		this.errCode = err;
	}
	
	/** 
	 * Creates a new instance of CataSecurityException with a message
	 * and the error code
	 * 
	 * @param err error code
	 * @param msg descriptive error message
	 */
	public CataSecurityException( int err, String msg ) {
		super( msg );
		this.errCode = err;
	}
	
	/**
	 * Creates a new instance of CataSecurityException with a message
	 * 
	 * @param msg descriptive error message
	 */
	public CataSecurityException( String msg ) {
		super( msg );
	}

	/**
     * Construct an CataSecurityException with the specified detail message and
     * nested exception.
     * 
     * @param msg the detail message.
     * @param ex the nested exception.
     */
    public CataSecurityException(String msg, Throwable ex) {
    	// Leaves errCode at -1. Use the (int, String) form when a code is needed.
    	super(msg);
    	this.detail = ex;
    }
    
    /**
	 * Retrieves the inner detail exception.
	 * 
	 * @return Throwable the detailed exception thrown by inner methods
	 */
	public Throwable getDetail() {
		return this.detail;
	}

	/**
	 * Retrieves the actual error code.
	 * 
	 * @return int error code
	 */
	public int getErrorCode() {
		return this.errCode;
	}

  /**
   * Prints the compound stack traces
   */
  public void printStackTrace() {
    super.printStackTrace();
    // The nested trace follows the outer one, separated by a marker line. Nothing extra is printed
    // when no detail was given.
    if ( detail != null ) {
      // Goes to System.err, the same stream that the no-argument super.printStackTrace() uses.
      System.err.println( "...nested exception is" );
      detail.printStackTrace();
    }
  }
  
  /**
   * Prints the compound stack traces
   *
   * @param s print stream for the stack traces
   */
  public void printStackTrace( PrintStream s ) {
    super.printStackTrace( s );
    if ( detail != null ) {
      s.println( "...nested exception is" );
      detail.printStackTrace( s );
    }
  }

  /**
   * Prints the compound stack traces
   *
   * @param s print writer for the stack traces
   */
  public void printStackTrace( PrintWriter s ) {
    super.printStackTrace( s );
    if ( detail != null ) {
      s.println( "...nested exception is" );
      detail.printStackTrace( s );
    }
  }

}
