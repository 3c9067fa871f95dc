package com.bravoria.memsvc.repository;

/**
 * A checked exception despite its name, since it extends Exception through MemsvcException;
 * callers must catch or declare it.
 */
public class MemsvcUncheckedException extends MemsvcException
{
/**
 * Creates a <code>MemsvcUncheckedException</code> object with no detail
 * message or nested exception object.
 */
public MemsvcUncheckedException()
{
	super(UNCHECKED);
}
/**
 * Creates a <code>MemsvcUncheckedException</code> object with the specified
 * detail message and no nested exception object.
 * @param msg The error message
 */
public MemsvcUncheckedException(String msg)
{
	super(UNCHECKED, msg);
}
/**
 * Creates a <code>MemsvcUncheckedException</code> object with the specified
 * detail message and the specified nested exception object.
 * @param msg The error message
 * @param detail The nested exception object
 */
public MemsvcUncheckedException(String msg, Throwable detail)
{
	super(msg, detail);
	// The (msg, detail) super constructor sets no code; without this line getErrorCode returns -1.
	errCode = UNCHECKED;
}

}
