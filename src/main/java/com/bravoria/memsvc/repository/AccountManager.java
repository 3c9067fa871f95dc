package com.bravoria.memsvc.repository;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AccountManager
{
   /**
    * Reports the result as a boolean.
    */
   public abstract boolean authenticate(String person_id, String pwd)
         throws MemsvcDataAccessException, MemsvcUncheckedException;

   public abstract boolean changePassword(String person_id, String pwd)
         throws MemsvcDataAccessException, MemsvcUncheckedException;

   /**
    * Bad attribute keys raise MemsvcInvalidAttributeException and bad values raise
    * MemsvcInvalidDataException, following those exceptions' own descriptions.
    */
   public abstract void create(Map accountAttributes)
         throws MemsvcInvalidAttributeException,
         MemsvcInvalidDataException, MemsvcDuplicateException,
         MemsvcDataAccessException, MemsvcUncheckedException;
 
   /**
    * No MemsvcNotFoundException is declared here, so an absent account can only show in the
    * boolean result.
    */
   public abstract boolean delete(String person_id)
         throws MemsvcDataAccessException, MemsvcUncheckedException; 
         
   /**
    * attributes selects the values returned; an unknown one raises
    * MemsvcInvalidAttributeException.
    */
   public abstract Map getAttributes(String person_id, Set attributes)
      throws MemsvcInvalidAttributeException, MemsvcDataAccessException,
      MemsvcUncheckedException; 
      
  /**
    * Add a new credential of external repository uid and password to an existing
    * user account.
    * @param person_id String: authenticated user name or internal unique user id.
    * @param serviceCred ServiceCredential: external service name, user name and password.
    */
   public abstract void addService(String person_id, ServiceCredential serviceCred) 
         throws MemsvcNotFoundException, MemsvcDuplicateException, MemsvcDataAccessException,
      MemsvcUncheckedException;

   /**
    * Get the credential of external repository uid and password based on the person_id and service name.
    * @param person_id String: authenticated user name or internal unique user id.
    * @param serviceName String: unique external service name it uses.
    */
   public abstract ServiceCredential getServiceCredential(String person_id, String serviceName)
         throws MemsvcDataAccessException, MemsvcUncheckedException; 

  /**
    * Get the valid list of credential of external repository uid and password based on the person_id.
    * @param person_id String: authenticated user name or internal unique user id.
    * 
    */
   public abstract List getServiceCredentialList(String person_id)
      throws MemsvcDataAccessException, MemsvcUncheckedException;

   /**
    * Declares the same failures as create, including MemsvcDuplicateException.
    */
   public abstract boolean update(String person_id, Map accountAttributes)
         throws MemsvcInvalidAttributeException, MemsvcInvalidDataException,
         MemsvcDuplicateException, MemsvcDataAccessException,
         MemsvcUncheckedException; 
}
