/*
 * Declares create, read, update and delete operations on groups named by a string, plus queries
 * that list groups or members with a caller-chosen set of attributes. Failures are reported
 * through the checked Memsvc exception subclasses, whose error codes separate attribute, data,
 * duplicate, access and unexpected faults.
 */
package com.bravoria.memsvc.repository;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface GroupManager
{
   public abstract void create(Map groupAttributes)
         throws MemsvcInvalidAttributeException,
         MemsvcInvalidDataException, MemsvcDuplicateException,
         MemsvcDataAccessException, MemsvcUncheckedException;

   public abstract boolean delete(String group_name)
         throws MemsvcDataAccessException, MemsvcUncheckedException;

   public abstract Map getAttributes(String group_name, Set attributes)
         throws MemsvcInvalidAttributeException,
         MemsvcDataAccessException, MemsvcUncheckedException;

   public abstract List getMemberList(String groupName, Set attrs)
         throws MemsvcInvalidAttributeException,
         MemsvcDataAccessException, MemsvcUncheckedException;

   public abstract List getOrganizationGroups(String org_id, Set attrs)
         throws MemsvcInvalidAttributeException,
         MemsvcDataAccessException, MemsvcUncheckedException;

   public abstract List getUserGroups(String person_id, Set attrs)
         throws MemsvcInvalidAttributeException,
         MemsvcDataAccessException, MemsvcUncheckedException;
         
   /**
    * Declares a not-found exception apart from a false return, so callers must handle both
    * outcomes.
    */
   public abstract boolean isUserInGroup(String person_id, String groupId)
         throws MemsvcNotFoundException,
         MemsvcDataAccessException, MemsvcUncheckedException;


   public abstract boolean update(String group_name, Map groupAttributes)
         throws MemsvcInvalidAttributeException,
         MemsvcInvalidDataException, MemsvcDuplicateException,
         MemsvcDataAccessException, MemsvcUncheckedException;
}
