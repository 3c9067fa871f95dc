package com.bravoria.memsvc.repository;

/**
 * <code>MemsvcDuplicateException</code> indicates that an object(a user,
 * group, or organization) with that name already exists
 */
public class MemsvcDuplicateException extends MemsvcException
{
/**
 * Creates a <code>MemsvcDuplicateException</code> object with no detail
 * message or nested exception object.
 */
public MemsvcDuplicateException()
{
	super(DUPLICATE);
}
/**
 * Creates a <code>MemsvcDuplicateException</code> object with the specified
 * detail message and no nested exception object.
 * @param msg The error message
 */
public MemsvcDuplicateException(String msg)
{
	super(DUPLICATE, msg);
}
/**
 * Creates a <code>MemsvcDuplicateException</code> object with the specified
 * detail message and the specified nested exception object.
 * @param msg The error message
 * @param detail The nested exception object
 */
public MemsvcDuplicateException(String msg, Throwable detail)
{
	// This super constructor leaves the code unset.
	super(msg, detail);
	// Assigned here so getErrorCode returns DUPLICATE (1) rather than -1.
	errCode = DUPLICATE;
}
}
