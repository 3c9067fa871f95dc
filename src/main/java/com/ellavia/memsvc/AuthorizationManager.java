package com.ellavia.memsvc;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;

/**
 * The <code>AuthorizationManager</code> interface is intended to manage
 * the authorization of users to various resources in the system.
 * This manager determines if the caller has sufficient privilege to
 * access certain resources or to perform certain tasks such as
 * creating an user.
 */
public interface AuthorizationManager extends Serializable {

    // global privilege codes
    int CREATE_ORG                  =   1;
    /**
     * Privilege codes for checkPermission(CataPrincipal,int,Object). Each restricted create code
     * is followed by its ANY_ variant one higher; for example, CREATE_GROUP is 2 and
     * CREATE_ANY_GROUP is 3.
     */
    int CREATE_GROUP                =   2;
    int CREATE_ANY_GROUP            =   3;
    /**
     * CREATE_USER is 4 and CREATE_ANY_USER is 5, following the same restricted-then-ANY pairing.
     */
    int CREATE_USER                 =   4;
    int CREATE_ANY_USER             =   5;
    /**
     * CREATE_RESOURCE is 6 and CREATE_ANY_RESOURCE is 7, which closes the create range at 1 to 7.
     */
    int CREATE_RESOURCE             =   6;
    int CREATE_ANY_RESOURCE         =   7;
    /**
     * The delete codes continue from 8, so no create code and delete code share a value.
     * DELETE_ORG, like CREATE_ORG, has no ANY_ variant.
     */
    int DELETE_ORG                  =   8;
    int DELETE_GROUP                =   9;
    /**
     * DELETE_GROUP is 9 and DELETE_ANY_GROUP is 10, repeating the create pairing.
     */
    int DELETE_ANY_GROUP            =   10;
    int DELETE_USER                 =   11;
    /**
     * The highest code is 12. A new code must take a value not already used in 1 to 12, or it will
     * be indistinguishable from an existing privilege.
     */
    int DELETE_ANY_USER             =   12;

    /**
     * Checks whether the principal has the given privilege on the
     * resource.
     *
	 * @param key the resource key to check against
	 * @param user the principal to check
	 * @param priv resource priviliege string to test for
	 */
	boolean checkPermission( ResourceKey key, CataPrincipal user,
            String priv )
        throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Checks whether the principal of the given group has the given
     * privilege on the resource.
     * 
     * @param key resource key
     * @param groupKey group key of the considered group
     * @param caller principal to evaluate
	 * @param priv privilege string to test for
     */
	boolean checkPermission( ResourceKey key, GroupKey groupKey,
            CataPrincipal caller, String priv )
        throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Checks whether the given group has access to the resource.
     * 
     * @param key resource key
     * @param groupKey group key to test for
     * @return boolean true if the group is allowed access
     */
    boolean checkPermission( ResourceKey key, GroupKey groupKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Checks whether the given principal has access to the resource.
     * 
     * @param key resource key
     * @param prin principal to test for
     * @return boolean true if the caller is allowed access
     */
    boolean checkPermission( ResourceKey key, CataPrincipal prin )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /** 
     * This call makes it possible to query whether the caller principal
     * has a global privilege
     * 
     * @param priv priviliege string to test for
     * @param orgName organization name
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @return boolean true if user has the following privilege
     */
	boolean checkPermission( String priv, String orgName )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /** 
     * This call makes it possible to query whether the caller principal
     * has a global privilege.
     * 
     * @param caller principal of the caller
     * @param privCode code of the privilege being tested
     * @param obj wildcard object to pass to the check( i.e. if it involves resource key, etc )
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @return boolean true if caller has the specified global privilege
     */
    boolean checkPermission( CataPrincipal caller, int privCode, Object obj )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Checks the given set of resources for access by the principal.
     * 
     * @param resKeys List of resource keys
     * @param principal caller principal
     * @return BitSet result mapping which indicate if the client can
     *      access the resource.  This bitset is in one-to-one
     *      relationship with the given keys
     */
    BitSet checkPermissions( List resKeys, CataPrincipal principal )
        throws CataInsufficientPrivilegeException, CataSecurityException;
        
    /**
     * Retrieves the caller Security Context
     * 
     * @return SecurityContext the current security context
     */
    SecurityContext getCallerContext();

    /**
     * Retrieves the Caller Session
     *
     * @return UserSession the current caller session
     */
    UserSession getCallerSession();
    
    /**
     * Test if the given principal is a ellavia admin
     * 
     * @param principal principal to test
     * @return boolean true if principal is a ellavia admin, false 
     * otherwise
     */
    boolean isEllaviaAdmin( PersonKey principal )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Check if the principal is in the group specified
     * 
     * @param principle the principal to test
     * @param groupKey unique key to the group
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @return boolean true if the principal is in the group referenced
     */
    boolean isPrincipalInGroup( PersonKey principle, GroupKey groupKey )
        throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Tests if the password is temporary
     * 
     * @param caller caller principal
     * @return boolean true if the password is temporary
     */
    boolean isTempPassword( CataPrincipal caller )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
}
