package com.bravoria.memsvc.repository;

/**
 * <code>MemsvcDataAccessException</code> indicates that the error has nothing
 * to do with the arguments the user specified 
 */
public class MemsvcDataAccessException extends MemsvcException
{
/**
 * Creates a <code>MemsvcDataAccessException</code> object with no detail
 * message or nested exception object.
 */
public MemsvcDataAccessException()
{
	super(DATA_ACCESS_ERROR);
}
/**
 * Creates a <code>MemsvcDataAccessException</code> object with the specified
 * detail message and no nested exception object.
 * @param msg The error message
 */
public MemsvcDataAccessException(String msg)
{
	super(DATA_ACCESS_ERROR, msg);
}
/**
 * Creates a <code>MemsvcDataAccessException</code> object with the specified
 * detail message and the specified nested exception object.
 * @param msg The error message
 * @param detail The nested exception object
 */
public MemsvcDataAccessException(String msg, Throwable detail)
{
	// This super constructor sets no error code.
	super(msg, detail);
	// Set after the super call; without it getErrorCode would return -1 instead of
	// DATA_ACCESS_ERROR (3).
	errCode = DATA_ACCESS_ERROR;
}
}
