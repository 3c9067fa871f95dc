/*
 * Declares operations to create, read, update and delete organizations by org id and to list their
 * members with a chosen set of attributes. Failures are reported through the checked Memsvc
 * exceptions.
 */
package com.bravoria.memsvc.repository;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface OrganizationManager
{
	public abstract void create(Map organizationAttributes)
			throws MemsvcInvalidAttributeException,
			MemsvcInvalidDataException,
			MemsvcDuplicateException,
			MemsvcDataAccessException,
			MemsvcUncheckedException;
	public abstract boolean delete(String orgId)
			throws MemsvcDataAccessException,
			MemsvcUncheckedException;
	public abstract Map	getAttributes(String orgId, Set attributes)
			throws MemsvcInvalidAttributeException,
			MemsvcDataAccessException,
			MemsvcUncheckedException;
	public abstract List getMemberList(String orgId, Set attrs)
			throws MemsvcInvalidAttributeException,
			MemsvcDataAccessException,
			MemsvcUncheckedException;
	/**
	 * Like create, update can fail with a duplicate exception, so a changed value can clash with
	 * an existing object.
	 */
	public abstract boolean update(String orgId, Map attrs)
			throws MemsvcInvalidAttributeException,
			MemsvcInvalidDataException,
			MemsvcDuplicateException,
			MemsvcDataAccessException,
			MemsvcUncheckedException;				
}
