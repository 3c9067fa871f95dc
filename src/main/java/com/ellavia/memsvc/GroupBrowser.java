package com.ellavia.memsvc;

import java.util.List;

/**
 * The <code>GroupBrowser</code> object provides browsing of the Groups
 * in the system.
 * 
 * @see AccessControlManager#addGroupToResource
 * @see AccessControlManager#removeGroupFromResource
 * @see AccessControlManager#addPrincipalToGroup
 * @see AccessControlManager#removePrincipalFromGroup
 */
public interface GroupBrowser extends ObjectBrowser {
    
    /**
     * These are compile-time String constants, so classes compiled against them keep the old value
     * until they are recompiled.
     */
    String ORG_KEY     = "org_id";
    
    String NAME        = "group_name";
    
    String DESC        = "group_desc";

    String TYPE        = "group_type";

    /**
     * Lists all the known groups in the system.
     * 
     * @return List of Group objects
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getGroupList()
            throws CataInsufficientPrivilegeException, CataSecurityException;

}
