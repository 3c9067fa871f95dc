package com.bravoria.memsvc.repository;

/**
 * Base of the memsvc exceptions. errCode tells the kinds apart and detail carries a nested cause.
 */
public class MemsvcException extends Exception
{
/**
 * Values returned by getErrorCode; each subclass uses exactly one, so they must stay distinct.
 */
public final static int DUPLICATE = 1; // data duplication
public final static int INVALID_ATTRIBUTE = 2; 
public final static int DATA_ACCESS_ERROR = 3;
public final static int UNCHECKED = 4; // unknown error
public final static int INVALID_DATA = 5;
public final static int NOT_FOUND = 6;


/**
 * Kept here and not passed to Throwable, which is why the printStackTrace overrides print it
 * themselves.
 */
private Throwable detail;
/**
 * -1 means no code was given. The constructors without a code leave it so, and subclasses assign
 * theirs afterwards.
 */
protected int errCode = -1; 

/** 
* Creates a <code>MemsvcException</code> object with no 
* message or nested exception object.
*/		
public MemsvcException()
{
	super();
}

/** 
* Creates a <code>MemsvcException</code> object with the given error code
* and no message or nested exception object.
*/		
public MemsvcException(int code)
{
	super();
	this.errCode = code;
}

/** 
* Creates a <code>MemsvcException</code> object with the given error code
* and the detail message contained in the argument <code>msg</code>. 
* @param msg error message
*/
public MemsvcException(int code, String msg)
{
	super(msg);
	this.errCode = code;
}

/** 
* Creates a <code>MemsvcException</code> object with the 
* detail message contained in the argument <code>msg</code>. 
* @param msg error message
*/
public MemsvcException(String msg)
{
	super(msg);
}

/**
 * Creates a <code>MemsvcException</code> object with the specified
 * detail message and the specified nested exception object.
 * @param msg The error message
 * @param detail The nested exception object
 */
public MemsvcException(String msg, Throwable detail)
{
	super(msg);
	this.detail = detail;
}

/** 
* Returns the nested exception object 
*/
public Throwable getDetail()
{
	return detail;
}

/** 
* Returns the error code associated with this exception 
*/
public int getErrorCode()
{
	return errCode;
}

/**
 * Prints this exception's stack trace to the standard error
 * stream. If this exception was created with a nested exception, it
 * also prints the stack trace of the nested exception.
 */
public void printStackTrace()
{
	super.printStackTrace();
	// The nested trace follows this one, after a separator line; without detail only this trace is
	// printed.
	if (detail != null)
	{
		java.lang.System.err.println("...nested exception is");
		detail.printStackTrace();
	}
}

/**
 * Prints this exception's stack trace to the specified <code>PrintStream</code>
 * stream. If this exception was created with a nested exception, it
 * also prints the stack trace of the nested exception.
 *
 * @param s PrintStream to use for the output
 */
public void printStackTrace(java.io.PrintStream s)
{
	super.printStackTrace(s);
	// Same order as above, written to the given stream.
	if (detail != null)
	{
		s.println("...nested exception is");
		detail.printStackTrace(s);
	}
}

/**
 * Prints this exception's stack trace to the specified <code>PrintWriter</code>
 * stream. If this exception was created with a nested exception, it
 * also prints the stack trace of the nested exception.
 *
 * @param s PrintWriter to use for the output
 */
public void printStackTrace(java.io.PrintWriter s)
{
	super.printStackTrace(s);
	// Same order as above, written to the given writer.
	if (detail != null)
	{
		s.println("...nested exception is");
		detail.printStackTrace(s);
	}
}

}
