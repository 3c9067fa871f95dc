package com.bravoria.memsvc.repository;

/**
 * <code>MemsvcInvalidAttributeException</code> indicates that some of the
 * attributes specified were invalid
 */
public class MemsvcInvalidAttributeException extends MemsvcException
{
/**
 * Creates a <code>MemsvcInvalidAttributeException</code> object with no detail
 * message or nested exception object.
 */
public MemsvcInvalidAttributeException()
{
	super(INVALID_ATTRIBUTE);
}

/**
 * Message-only form; this class has no constructor taking a nested exception.
 */
public MemsvcInvalidAttributeException(String msg)
{
	super(INVALID_ATTRIBUTE, msg);
}

}
