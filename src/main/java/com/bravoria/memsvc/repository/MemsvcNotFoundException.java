/*
 * Checked exception that carries the NOT_FOUND error code, with or without a message.
 */
package com.bravoria.memsvc.repository;

public class MemsvcNotFoundException extends MemsvcException
{
public MemsvcNotFoundException()
{
	super(NOT_FOUND);
}

public MemsvcNotFoundException(String msg)
{
	super(NOT_FOUND, msg);
}
}
