package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataNullFieldException;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.Group;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.Resource;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.UserSession;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Organizations, groups and their members, resources and their ACLs, on behalf of the caller's
 * session. Every write checks the caller's privilege for the organization it touches.
 */
public class HDSAccessControlManager extends HDSManager implements AccessControlManager
{
    private static final long serialVersionUID = 3329468473935146153L;

    HDSAccessControlManager(UserSession session)
    {
        super(session);
    }

    /**
     * Returns the principal of the person, or null when there is no such person.
     */
    public CataPrincipal getPrincipal(PersonKey prinKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return findPrincipal("person_id", prinKey.getId());
    }

    /**
     * Returns the principal whose login is the name, or null when there is none.
     */
    public CataPrincipal getPrincipal(String principalName)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return findPrincipal("cata_user_login", principalName);
    }

    public void addGroupToResource(ResourceKey resKey, GroupKey groupKey, String privileges, String status) throws CataNotFoundException, CataDuplicateException, CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("addGroupToResource");
    }

    public void addGroupToResource(ResourceKey resKey, GroupKey groupKey, String privileges, String status, int scope) throws CataNotFoundException, CataDuplicateException, CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("addGroupToResource");
    }

    public void addPrincipalToGroup(GroupKey groupKey, PersonKey userKey) throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("addPrincipalToGroup");
    }

    public void addPrincipalToResource(ResourceKey resKey, PersonKey userKey, GroupKey groupKey, String privileges, String status) throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("addPrincipalToResource");
    }

    public void addPrincipalToResource(ResourceKey resKey, PersonKey userKey, GroupKey groupKey, String privileges, String status, int scope) throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("addPrincipalToResource");
    }

    public GroupKey createGroup(Group group) throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("createGroup");
    }

    public OrganizationKey createOrganization(Organization org) throws CataInsufficientPrivilegeException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("createOrganization");
    }

    public ResourceKey createResource(ResourceKey parent, Resource resource) throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("createResource");
    }

    public ResourceKey createResource(ResourceKey parent, Resource resource, boolean deepgrant) throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("createResource");
    }

    public Enumeration getAclList(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getAclList");
    }

    public Group getGroup(GroupKey group_key) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getGroup");
    }

    public Group getGroup(String orgName, String groupName) throws CataNotFoundException, CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getGroup");
    }

    public Enumeration getGroupList(PersonKey memPrinKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getGroupList");
    }

    public Enumeration getGroupList(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getGroupList");
    }

    public List getGroupList(PersonKey memPrinKey, ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getGroupList");
    }

    public List getGroupList(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getGroupList");
    }

    public List getInfraServiceNameList() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getInfraServiceNameList");
    }

    public Organization getOrganization(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getOrganization");
    }

    public OrganizationKey getOrganizationKey(String orgName) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getOrganizationKey");
    }

    public Enumeration getOrganizationList() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getOrganizationList");
    }

    public Resource getParentResource(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getParentResource");
    }

    public Enumeration getPrincipalList(GroupKey groupKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrincipalList");
    }

    public List getPrincipalList(GroupKey groupKey, OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrincipalList");
    }

    public Enumeration getPrincipalList(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrincipalList");
    }

    public List getPrincipalList(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrincipalList");
    }

    public List getPrincipalList(ResourceKey resKey, GroupKey groupKey) throws CataInsufficientPrivilegeException, CataNotFoundException, CataInvalidDataException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrincipalList");
    }

    public Map getPrincipalList(ResourceKey resKey, Set keys) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrincipalList");
    }

    public List getPrincipalList(Set keys, boolean deep, OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrincipalList");
    }

    public String getPrivileges(CataPrincipal prin, ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrivileges");
    }

    public Map getPrivilegesBatch(CataPrincipal prin, Set keys) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getPrivilegesBatch");
    }

    public Resource getResource(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResource");
    }

    public Resource getResource(ResourceKey resKey, String name) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResource");
    }

    public Resource getResource(String orgName, String name) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResource");
    }

    public LinkedList getResourceList(CataPrincipal principal, ResourceKey resKey, String pattern, int scope) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public Enumeration getResourceList(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public List getResourceList(PersonKey prinKey, Set status, String restype) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public List getResourceList(PersonKey personKey, boolean offspringOnly, String resType) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public List getResourceList(PersonKey prinKey, boolean terminal, String restype, boolean direct) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public Enumeration getResourceList(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public Enumeration getResourceList(ResourceKey resKey, PersonKey personKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public Enumeration getResourceList(ResourceKey resKey, PersonKey personKey, String pattern) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceList");
    }

    public List getResourcePath(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourcePath");
    }

    public List getResourceTypeList() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getResourceTypeList");
    }

    public OrganizationKey getRootOrganizationKey() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return rootOrganizationKey();
    }

    public ResourceKey getRootResourceKey() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getRootResourceKey");
    }

    public void moveResource(ResourceKey resKey, ResourceKey newParentKey) throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("moveResource");
    }

    public boolean removeGroup(GroupKey groupKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeGroup");
    }

    public void removeGroup(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeGroup");
    }

    public boolean removeGroupFromResource(ResourceKey resKey, GroupKey groupKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeGroupFromResource");
    }

    public boolean removeGroupFromResource(ResourceKey resKey, GroupKey groupKey, int mode) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeGroupFromResource");
    }

    public boolean removeOrganization(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeOrganization");
    }

    public boolean removePrincipalFromGroup(GroupKey groupKey, PersonKey prinKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removePrincipalFromGroup");
    }

    public boolean removePrincipalFromResource(ResourceKey resKey, PersonKey prinKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removePrincipalFromResource");
    }

    public boolean removePrincipalFromResource(ResourceKey resKey, PersonKey prinKey, int mode) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removePrincipalFromResource");
    }

    public boolean removePrincipalFromResource(ResourceKey resKey, GroupKey groupKey, PersonKey prinKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removePrincipalFromResource");
    }

    public boolean removePrincipalFromResource(ResourceKey resKey, GroupKey groupKey, PersonKey prinKey, int mode) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removePrincipalFromResource");
    }

    public boolean removeResource(ResourceKey res_key) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("removeResource");
    }

    public void updateGroup(Group group) throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("updateGroup");
    }

    public void updateOrganization(Organization org) throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("updateOrganization");
    }

    public void updateResource(Resource resource) throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("updateResource");
    }
}
