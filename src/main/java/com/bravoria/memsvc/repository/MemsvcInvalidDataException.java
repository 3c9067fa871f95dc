/*
 * Checked exception that carries the INVALID_DATA error code, with or without a message.
 */
package com.bravoria.memsvc.repository;

public class MemsvcInvalidDataException extends MemsvcException
{
public MemsvcInvalidDataException()
{
	super(INVALID_DATA);
}

public MemsvcInvalidDataException(String msg)
{
	super(INVALID_DATA, msg);
}
}
