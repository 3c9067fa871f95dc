package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.RepositoryManagerFactory;
import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.bravoria.memsvc.startup.MemsvcInitializer;
import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataAclEntry;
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
import com.ellavia.memsvc.OrganizationBrowser;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.Resource;
import com.ellavia.memsvc.ResourceBrowser;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.Contact;
import com.ellavia.memsvc.util.FieldValue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Organizations, groups and their members, resources and their ACLs, on behalf of the caller's
 * session. Every write checks the caller's privilege for the organization it touches.
 */
public class HDSAccessControlManager extends HDSManager implements AccessControlManager
{
    private static final long serialVersionUID = 3329468473935146153L;

    /** Kinds of row that readRows reads. */
    private static final int ORGANIZATIONS = 0;
    private static final int GROUPS = 1;
    private static final int RESOURCES = 2;
    private static final int ENTRIES = 3;

    private static final String ORGANIZATION_SELECT = "SELECT * FROM memsvc_organization_view";

    /** The columns of an Organization's own fields, in the order of organizationValues. */
    private static final String[] ORGANIZATION_COLUMNS = {OrganizationBrowser.NAME,
        OrganizationBrowser.DESC, OrganizationBrowser.CUSTOMER_NUMBER,
        OrganizationBrowser.REP_FULL_NAME, OrganizationBrowser.STATUS,
        OrganizationBrowser.INVITATION_EXPIRATION_INTERVAL, "max_users"};

    /** The columns of a contact, after its prefix p_ or s_, in the order of contactValues. */
    private static final String[] CONTACT_COLUMNS = {"first_name", "last_name", "title", "email",
        "phone", "addr1", "addr2", "city", "state", "country"};

    /** The columns of a Resource's own fields, in the order of resourceValues. */
    private static final String[] RESOURCE_COLUMNS = {ResourceBrowser.NAME, ResourceBrowser.DESC,
        ResourceBrowser.TYPE, ResourceBrowser.IS_ENABLED, ResourceBrowser.INFRA_SERVICE_NAME,
        ResourceBrowser.INFRA_SERVICE_ID};

    /**
     * The ids of a resource (depth 0) and its descendants, as rows r of the tree, followed by a
     * condition on r.
     */
    private static final String TREE = "WITH RECURSIVE tree (resource_id, depth) AS (SELECT "
        + "resource_id, 0 FROM memsvc_resources WHERE resource_id = ? UNION ALL SELECT "
        + "c.resource_id, t.depth + 1 FROM memsvc_resources c JOIN tree t ON "
        + "c.parent_resource_id = t.resource_id) SELECT r.resource_id FROM tree r WHERE ";

    private static final String WHOLE_TREE = "r.depth >= 0";
    private static final String OFFSPRING = "r.depth > 0";

    /** The resource r has no children. */
    private static final String LEAF = "NOT EXISTS (SELECT 1 FROM memsvc_resources c WHERE "
        + "c.parent_resource_id = r.resource_id)";

    /** The resource r has the type of the parameter, given twice (any when null). */
    private static final String TYPE = "(? IS NULL OR r.resource_type = ?)";

    /** An entry of the group and of the person (null matching null), in that order. */
    private static final String SAME_ENTRY = "group_id IS NOT DISTINCT FROM ? "
        + "AND person_id IS NOT DISTINCT FROM ?";

    /** Groups with active grants on the resource of their own or of the person under them. */
    private static final String GROUPS_ON_RESOURCE = "SELECT * FROM memsvc_groups WHERE group_id "
        + "IN (SELECT group_id FROM memsvc_acl_entries WHERE resource_id = ? AND "
        + HDSAuthorizationManager.ACTIVE_GRANTS + " AND (person_id IS NULL OR person_id = ?))";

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

    public void addGroupToResource(ResourceKey resKey, GroupKey groupKey, String privileges,
        String status)
        throws CataNotFoundException, CataDuplicateException, CataInsufficientPrivilegeException,
        CataSecurityException
    {
        addEntry(resKey, groupKey, null, privileges, status, CURRENT_RESOURCE);
    }

    public void addGroupToResource(ResourceKey resKey, GroupKey groupKey, String privileges,
        String status, int scope)
        throws CataNotFoundException, CataDuplicateException, CataInsufficientPrivilegeException,
        CataSecurityException
    {
        addEntry(resKey, groupKey, null, privileges, status, scope);
    }

    public void addPrincipalToGroup(GroupKey groupKey, PersonKey userKey)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException,
        CataSecurityException
    {
        OrganizationKey orgKey = organizationOf(groupKey);
        if (orgKey == null || getPrincipal(userKey) == null) {
            throw new CataNotFoundException("Unknown group " + groupKey + " or user " + userKey);
        }
        checkPrivilege(AuthorizationManager.CREATE_GROUP, orgKey);
        execute("INSERT INTO memsvc_group_members (group_id, person_id) VALUES (?, ?)",
            new Object[] {groupKey.getId(), userKey.getId()});
    }

    public void addPrincipalToResource(ResourceKey resKey, PersonKey userKey, GroupKey groupKey,
        String privileges, String status)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException,
        CataSecurityException
    {
        addEntry(resKey, groupKey, userKey, privileges, status, CURRENT_RESOURCE);
    }

    public void addPrincipalToResource(ResourceKey resKey, PersonKey userKey, GroupKey groupKey,
        String privileges, String status, int scope)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException,
        CataSecurityException
    {
        addEntry(resKey, groupKey, userKey, privileges, status, scope);
    }

    public GroupKey createGroup(Group group)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException,
        CataSecurityException
    {
        OrganizationKey orgKey = group.getOrgKey() != null ? group.getOrgKey()
            : getCaller().getOrgKey();
        if (group.getName() == null) {
            throw new CataNullFieldException("The group name is required");
        }
        if (getOrganization(orgKey) == null) {
            throw new CataNotFoundException("Unknown organization " + orgKey);
        }
        checkPrivilege(AuthorizationManager.CREATE_GROUP, orgKey);
        execute("INSERT INTO memsvc_groups (org_id, group_name, group_desc, group_type) "
            + "VALUES (?, ?, ?, ?)", new Object[] {orgKey.getId(), group.getName(),
                group.getDescription(), group.getType()});
        return new GroupKey((BigDecimal)queryValue("SELECT group_id FROM memsvc_groups "
            + "WHERE org_id = ? AND group_name = ?", new Object[] {orgKey.getId(), group.getName()}));
    }

    public OrganizationKey createOrganization(Organization org)
        throws CataInsufficientPrivilegeException, CataDuplicateException, CataSecurityException
    {
        checkPrivilege(AuthorizationManager.CREATE_ORG, null);
        return writeOrganization(getCaller(), org, null);
    }

    public ResourceKey createResource(ResourceKey parent, Resource resource)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException,
        CataSecurityException
    {
        return createResource(parent, resource, false);
    }

    /**
     * Creates the resource under the parent (the root resource when null), in the resource's
     * organization (the caller's when it names none). With deepgrant the parent's ACL entries
     * are copied onto it.
     */
    public ResourceKey createResource(ResourceKey parent, Resource resource, boolean deepgrant)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException,
        CataSecurityException
    {
        ResourceKey parentKey = parent != null ? parent : getRootResourceKey();
        if (resource.getName() == null) {
            throw new CataNullFieldException("The resource name is required");
        }
        if (getResource(parentKey) == null) {
            throw new CataNotFoundException("Unknown parent resource " + parentKey);
        }
        OrganizationKey orgKey = resource.getOrgKey() != null ? resource.getOrgKey()
            : getCaller().getOrgKey();
        checkPrivilege(AuthorizationManager.CREATE_RESOURCE, orgKey);
        List columns = new ArrayList(Arrays.asList(RESOURCE_COLUMNS));
        columns.add(ResourceBrowser.PARENT_KEY);
        columns.add(ResourceBrowser.ORG_KEY);
        List values = resourceValues(resource);
        values.add(parentKey.getId());
        values.add(orgKey.getId());
        String child = "SELECT resource_id FROM memsvc_resources WHERE parent_resource_id = ? "
            + "AND resource_name = ?";
        Object[] childParams = {parentKey.getId(), resource.getName()};
        Object[][] statements = {
            {"INSERT INTO memsvc_resources (" + join(columns, ", ") + ") VALUES ("
                + placeholders(columns.size()) + ")", values.toArray()},
            {"INSERT INTO memsvc_acl_entries (resource_id, group_id, person_id, privileges, status, "
                + "acl_type) SELECT (" + child + "), group_id, person_id, privileges, status, "
                + "acl_type FROM memsvc_acl_entries WHERE resource_id = ?", new Object[] {
                    parentKey.getId(), resource.getName(), parentKey.getId()}}};
        executeAll(deepgrant ? statements : new Object[][] {statements[0]});
        return new ResourceKey((BigDecimal)queryValue(child, childParams));
    }

    public Enumeration getAclList(ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows("SELECT * FROM memsvc_acl_entries WHERE resource_id = ? "
            + "ORDER BY acl_id", new Object[] {resKey.getId()}, ENTRIES)).elements();
    }

    public Group getGroup(GroupKey group_key)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return (Group)first(readRows("SELECT * FROM memsvc_groups WHERE group_id = ?",
            new Object[] {group_key.getId()}, GROUPS));
    }

    public Group getGroup(String orgName, String groupName)
        throws CataNotFoundException, CataInsufficientPrivilegeException, CataSecurityException
    {
        Group group = (Group)first(readRows("SELECT g.* FROM memsvc_groups g JOIN "
            + "memsvc_organizations o ON g.org_id = o.org_id WHERE o.org_name = ? "
            + "AND g.group_name = ?", new Object[] {orgName, groupName}, GROUPS));
        if (group == null) {
            throw new CataNotFoundException("No group " + groupName + " in " + orgName);
        }
        return group;
    }

    public Enumeration getGroupList(PersonKey memPrinKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows("SELECT * FROM memsvc_groups WHERE group_id IN (SELECT "
            + "group_id FROM memsvc_group_members WHERE person_id = ?) ORDER BY group_id",
            new Object[] {memPrinKey.getId()}, GROUPS)).elements();
    }

    public Enumeration getGroupList(OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows("SELECT * FROM memsvc_groups WHERE org_id = ? ORDER BY group_id",
            new Object[] {orgKey.getId()}, GROUPS)).elements();
    }

    /**
     * The groups of the person whose active grants on the resource (their own, or the person's
     * under that group) reach the person.
     */
    public List getGroupList(PersonKey memPrinKey, ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return readRows(GROUPS_ON_RESOURCE + " AND group_id IN (SELECT group_id FROM "
            + "memsvc_group_members WHERE person_id = ?) ORDER BY group_id", new Object[] {
                resKey.getId(), memPrinKey.getId(), memPrinKey.getId()}, GROUPS);
    }

    /**
     * The groups that an active grant entry of their own on the resource names.
     */
    public List getGroupList(ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return readRows(GROUPS_ON_RESOURCE + " ORDER BY group_id",
            new Object[] {resKey.getId(), null}, GROUPS);
    }

    /**
     * The names of the configured back-end user stores, sorted.
     */
    public List getInfraServiceNameList()
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new ArrayList(MemsvcInitializer.getServiceUserManagers().keySet());
    }

    public Organization getOrganization(OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return (Organization)first(readRows(ORGANIZATION_SELECT + " WHERE org_id = ?",
            new Object[] {orgKey.getId()}, ORGANIZATIONS));
    }

    public OrganizationKey getOrganizationKey(String orgName)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return findOrganizationKey(orgName);
    }

    public Enumeration getOrganizationList()
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows(ORGANIZATION_SELECT + " ORDER BY org_name", null, ORGANIZATIONS))
            .elements();
    }

    public Resource getParentResource(ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return (Resource)first(readRows("SELECT p.* FROM memsvc_resources p JOIN memsvc_resources r "
            + "ON p.resource_id = r.parent_resource_id WHERE r.resource_id = ?",
            new Object[] {resKey.getId()}, RESOURCES));
    }

    public Enumeration getPrincipalList(GroupKey groupKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(getPrincipalList(groupKey, null)).elements();
    }

    public List getPrincipalList(GroupKey groupKey, OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return principals(queryList("SELECT m.person_id FROM memsvc_group_members m JOIN "
            + "memsvc_users u ON m.person_id = u.person_id WHERE m.group_id = ? AND (? IS NULL "
            + "OR u.org_id = ?) ORDER BY m.person_id", new Object[] {groupKey.getId(),
                orgKey == null ? null : orgKey.getId(), orgKey == null ? null : orgKey.getId()}));
    }

    public Enumeration getPrincipalList(OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(principals(queryList("SELECT person_id FROM memsvc_users WHERE org_id = ? "
            + "ORDER BY person_id", new Object[] {orgKey.getId()}))).elements();
    }

    /**
     * The principals named by active grant entries on the resource, then the groups.
     */
    public List getPrincipalList(ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        List members = principals(queryList("SELECT DISTINCT person_id FROM memsvc_acl_entries "
            + "WHERE resource_id = ? AND person_id IS NOT NULL AND "
            + HDSAuthorizationManager.ACTIVE_GRANTS + " ORDER BY person_id",
            new Object[] {resKey.getId()}));
        members.addAll(getGroupList(resKey));
        return members;
    }

    /**
     * The members of the group whom an active grant of that group on the resource reaches.
     */
    public List getPrincipalList(ResourceKey resKey, GroupKey groupKey)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataInvalidDataException,
        CataSecurityException
    {
        if (getResource(resKey) == null || organizationOf(groupKey) == null) {
            throw new CataNotFoundException("Unknown resource " + resKey + " or group " + groupKey);
        }
        return principals(queryList("SELECT m.person_id FROM memsvc_group_members m WHERE "
            + "m.group_id = ? AND EXISTS (SELECT 1 FROM memsvc_acl_entries a WHERE "
            + "a.resource_id = ? AND a.group_id = m.group_id AND (a.person_id IS NULL OR "
            + "a.person_id = m.person_id) AND " + HDSAuthorizationManager.ACTIVE_GRANTS
            + ") ORDER BY m.person_id", new Object[] {groupKey.getId(), resKey.getId()}));
    }

    /**
     * Maps each of the person keys that holds a privilege on the resource to its principal.
     */
    public Map getPrincipalList(ResourceKey resKey, Set keys)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        Map principals = new HashMap();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            PersonKey key = (PersonKey)it.next();
            if (!HDSAuthorizationManager.getPrivileges(key, resKey).isEmpty()) {
                principals.put(key, getPrincipal(key));
            }
        }
        return principals;
    }

    /**
     * The principals of the organization (any when null) that hold a privilege on one of the
     * resources, or with deep on one of them or their descendants.
     */
    public List getPrincipalList(Set keys, boolean deep, OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        Set resources = new LinkedHashSet();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            ResourceKey key = (ResourceKey)it.next();
            resources.addAll(deep ? treeIds(key, WHOLE_TREE)
                : Arrays.asList(new Object[] {key.getId()}));
        }
        List ids = new ArrayList(resources);
        List params = new ArrayList();
        String named = idCondition("resource_id", ids, params);
        String ofGroup = idCondition("a.resource_id", ids, params);
        List principals = new ArrayList();
        for (Iterator it = principals(queryList("SELECT person_id FROM memsvc_acl_entries WHERE "
            + "person_id IS NOT NULL AND " + named + " UNION SELECT m.person_id FROM "
            + "memsvc_group_members m JOIN memsvc_acl_entries a ON a.group_id = m.group_id WHERE "
            + "a.person_id IS NULL AND " + ofGroup + " ORDER BY person_id", params.toArray()))
            .iterator(); it.hasNext();) {
            CataPrincipal principal = (CataPrincipal)it.next();
            if ((orgKey == null || orgKey.equals(principal.getOrgKey()))
                && holdsAny(principal.getPersonKey(), resources)) {
                principals.add(principal);
            }
        }
        return principals;
    }

    /**
     * The codes that the principal holds on the resource, sorted and separated by commas.
     */
    public String getPrivileges(CataPrincipal prin, ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return String.join(",", HDSAuthorizationManager.getPrivileges(prin.getPersonKey(), resKey));
    }

    /**
     * Maps each resource key to getPrivileges of it ("" when none).
     */
    public Map getPrivilegesBatch(CataPrincipal prin, Set keys)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        Map privileges = new HashMap();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            ResourceKey key = (ResourceKey)it.next();
            privileges.put(key, getPrivileges(prin, key));
        }
        return privileges;
    }

    public Resource getResource(ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return (Resource)first(readRows("SELECT * FROM memsvc_resources WHERE resource_id = ?",
            new Object[] {resKey.getId()}, RESOURCES));
    }

    public Resource getResource(ResourceKey resKey, String name)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return (Resource)first(readRows("SELECT * FROM memsvc_resources WHERE "
            + "parent_resource_id = ? AND resource_name = ?", new Object[] {resKey.getId(), name},
            RESOURCES));
    }

    /**
     * The first resource of that name in the organization, or null.
     */
    public Resource getResource(String orgName, String name)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return (Resource)first(readRows("SELECT r.* FROM memsvc_resources r JOIN "
            + "memsvc_organizations o ON r.org_id = o.org_id WHERE o.org_name = ? AND "
            + "r.resource_name = ? ORDER BY r.resource_id", new Object[] {orgName, name}, RESOURCES));
    }

    /**
     * The resources within the scope of the resource whose name matches the pattern (any when
     * null; * is a wildcard) and on which the principal holds a privilege.
     */
    public LinkedList getResourceList(CataPrincipal principal, ResourceKey resKey, String pattern,
        int scope)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new LinkedList(resourcesWithin(principal.getPersonKey(), scopeIds(resKey, scope),
            pattern));
    }

    public Enumeration getResourceList(OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows("SELECT * FROM memsvc_resources WHERE org_id = ? "
            + "ORDER BY resource_id", new Object[] {orgKey.getId()}, RESOURCES)).elements();
    }

    /**
     * The resources of the type (any when null) on which an entry of the person or of its
     * groups has one of the statuses (any when null or empty).
     */
    public List getResourceList(PersonKey prinKey, Set status, String restype)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        List params = new ArrayList();
        String statuses = status == null || status.isEmpty() ? "1 = 1"
            : "status IN (" + placeholders(status.size()) + ")";
        params.addAll(status == null ? Collections.EMPTY_LIST : status);
        params.add(restype);
        params.add(restype);
        return personResources(prinKey, false, statuses, TYPE, params);
    }

    /**
     * getResourceList(personKey, offspringOnly, resType, false).
     */
    public List getResourceList(PersonKey personKey, boolean offspringOnly, String resType)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return getResourceList(personKey, offspringOnly, resType, false);
    }

    /**
     * The resources of the type (any when null) on which the person holds an active grant:
     * only leaves when terminal, only through entries naming the person when direct.
     */
    public List getResourceList(PersonKey prinKey, boolean terminal, String restype, boolean direct)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return personResources(prinKey, direct, HDSAuthorizationManager.ACTIVE_GRANTS,
            TYPE + (terminal ? " AND " + LEAF : ""), Arrays.asList(new Object[] {restype, restype}));
    }

    /**
     * The children of the resource.
     */
    public Enumeration getResourceList(ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows("SELECT * FROM memsvc_resources WHERE parent_resource_id = ? "
            + "ORDER BY resource_id", new Object[] {resKey.getId()}, RESOURCES)).elements();
    }

    /**
     * The descendants of the resource on which the person holds a privilege.
     */
    public Enumeration getResourceList(ResourceKey resKey, PersonKey personKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return getResourceList(resKey, personKey, null);
    }

    /**
     * The descendants of the resource whose name matches the pattern (any when null; * is a
     * wildcard) and on which the person holds a privilege.
     */
    public Enumeration getResourceList(ResourceKey resKey, PersonKey personKey, String pattern)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(resourcesWithin(personKey, treeIds(resKey, OFFSPRING), pattern))
            .elements();
    }

    /**
     * The resources from the top of the tree down to this one, which is last.
     */
    public List getResourcePath(ResourceKey resKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        LinkedList path = new LinkedList();
        for (Resource res = getResource(resKey); res != null; res = res.getParentKey() == null
            ? null : getResource(res.getParentKey())) {
            path.addFirst(res);
        }
        return path;
    }

    /**
     * The resource types in use, sorted.
     */
    public List getResourceTypeList()
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return queryList("SELECT DISTINCT resource_type FROM memsvc_resources WHERE resource_type "
            + "IS NOT NULL ORDER BY resource_type", null);
    }

    public OrganizationKey getRootOrganizationKey()
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return rootOrganizationKey();
    }

    public ResourceKey getRootResourceKey()
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        BigDecimal id = (BigDecimal)queryValue("SELECT MIN(resource_id) FROM memsvc_resources "
            + "WHERE parent_resource_id IS NULL AND org_id = ?",
            new Object[] {rootOrganizationKey().getId()});
        if (id == null) {
            throw new CataNotFoundException("The root resource does not exist");
        }
        return new ResourceKey(id);
    }

    public void moveResource(ResourceKey resKey, ResourceKey newParentKey)
        throws CataInsufficientPrivilegeException, CataNotFoundException, CataDuplicateException,
        CataSecurityException
    {
        existing(resKey);
        if (getResource(newParentKey) == null) {
            throw new CataNotFoundException("Unknown resource " + newParentKey);
        }
        if (treeIds(resKey, WHOLE_TREE).contains(newParentKey.getId())) {
            throw new CataInvalidDataException("A resource cannot move under itself");
        }
        execute("UPDATE memsvc_resources SET parent_resource_id = ? WHERE resource_id = ?",
            new Object[] {newParentKey.getId(), resKey.getId()});
    }

    public boolean removeGroup(GroupKey groupKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        OrganizationKey orgKey = organizationOf(groupKey);
        if (orgKey == null) {
            return false;
        }
        checkPrivilege(AuthorizationManager.DELETE_GROUP, orgKey);
        return deleteGroups("group_id = ?", groupKey.getId()) > 0;
    }

    public void removeGroup(OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        checkPrivilege(AuthorizationManager.DELETE_GROUP, orgKey);
        deleteGroups("org_id = ?", orgKey.getId());
    }

    /**
     * Removes the group's own entry from the resource.
     */
    public boolean removeGroupFromResource(ResourceKey resKey, GroupKey groupKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return removeEntries(resKey, groupKey, null, CURRENT_RESOURCE);
    }

    /**
     * Removes the group's own entries within the scope (mode).
     */
    public boolean removeGroupFromResource(ResourceKey resKey, GroupKey groupKey, int mode)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return removeEntries(resKey, groupKey, null, mode);
    }

    public boolean removeOrganization(OrganizationKey orgKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        checkPrivilege(AuthorizationManager.DELETE_ORG, orgKey);
        Organization org = getOrganization(orgKey);
        if (org == null) {
            return false;
        }
        if (orgKey.equals(rootOrganizationKey())) {
            throw new CataInvalidDataException("The root organization cannot be removed");
        }
        try {
            // the repository removes the organization with its users, groups, resources,
            // memberships, entries and invitations in one transaction; names are unique
            return RepositoryManagerFactory.getInstance().getOrganizationManager()
                .delete(org.getName());
        } catch (Exception e) {
            throw failure("Could not remove the organization", e);
        }
    }

    public boolean removePrincipalFromGroup(GroupKey groupKey, PersonKey prinKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        OrganizationKey orgKey = organizationOf(groupKey);
        if (orgKey == null) {
            return false;
        }
        checkPrivilege(AuthorizationManager.CREATE_GROUP, orgKey);
        return execute("DELETE FROM memsvc_group_members WHERE group_id = ? AND person_id = ?",
            new Object[] {groupKey.getId(), prinKey.getId()}) > 0;
    }

    /**
     * Removes the entries naming the person, under any group, from the resource.
     */
    public boolean removePrincipalFromResource(ResourceKey resKey, PersonKey prinKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return removeEntries(resKey, null, prinKey, CURRENT_RESOURCE);
    }

    /**
     * Removes the entries naming the person, under any group, within the scope (mode).
     */
    public boolean removePrincipalFromResource(ResourceKey resKey, PersonKey prinKey, int mode)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return removeEntries(resKey, null, prinKey, mode);
    }

    /**
     * Removes the entries naming the person under the group (any group when null).
     */
    public boolean removePrincipalFromResource(ResourceKey resKey, GroupKey groupKey,
        PersonKey prinKey)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return removeEntries(resKey, groupKey, prinKey, CURRENT_RESOURCE);
    }

    /**
     * Removes the entries naming the person under the group (any group when null) within the
     * scope (mode).
     */
    public boolean removePrincipalFromResource(ResourceKey resKey, GroupKey groupKey,
        PersonKey prinKey, int mode)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return removeEntries(resKey, groupKey, prinKey, mode);
    }

    /**
     * Removes the resource with its descendants and their entries; false when unknown.
     */
    public boolean removeResource(ResourceKey res_key)
        throws CataInsufficientPrivilegeException, CataSecurityException
    {
        Resource res = writable(res_key);
        if (res == null) {
            return false;
        }
        if (res.getParentKey() == null) {
            throw new CataInvalidDataException("The root resource cannot be removed");
        }
        List ids = treeIds(res_key, WHOLE_TREE);
        List statements = new ArrayList();
        List params = new ArrayList();
        statements.add(new Object[] {"DELETE FROM memsvc_acl_entries WHERE "
            + idCondition("resource_id", ids, params), params.toArray()});
        for (int i = ids.size() - 1; i >= 0; i--) {
            statements.add(new Object[] {"DELETE FROM memsvc_resources WHERE resource_id = ?",
                new Object[] {ids.get(i)}});
        }
        executeAll((Object[][])statements.toArray(new Object[0][]));
        return true;
    }

    public void updateGroup(Group group)
        throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException,
        CataDuplicateException, CataSecurityException
    {
        if (group.getKey() == null || group.getName() == null) {
            throw new CataNullFieldException("The group key and name are required");
        }
        OrganizationKey orgKey = organizationOf(group.getKey());
        if (orgKey == null) {
            throw new CataNotFoundException("Unknown group " + group.getKey());
        }
        checkPrivilege(AuthorizationManager.CREATE_GROUP, orgKey);
        execute("UPDATE memsvc_groups SET group_name = ?, group_desc = ?, group_type = ? "
            + "WHERE group_id = ?", new Object[] {group.getName(), group.getDescription(),
                group.getType(), group.getKey().getId()});
    }

    public void updateOrganization(Organization org)
        throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException,
        CataDuplicateException, CataSecurityException
    {
        if (org.getKey() == null) {
            throw new CataNullFieldException("The organization key is required");
        }
        writeOrganization(getCaller(), org, org.getKey());
    }

    /**
     * Writes the resource's name, description, type, status and back-end service fields; its
     * parent changes through moveResource.
     */
    public void updateResource(Resource resource)
        throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException,
        CataDuplicateException, CataSecurityException
    {
        if (resource.getKey() == null || resource.getName() == null) {
            throw new CataNullFieldException("The resource key and name are required");
        }
        existing(resource.getKey());
        List values = resourceValues(resource);
        values.add(resource.getKey().getId());
        execute("UPDATE memsvc_resources SET " + join(Arrays.asList(RESOURCE_COLUMNS), " = ?, ")
            + " = ? WHERE resource_id = ?", values.toArray());
    }

    /**
     * Adds or sets the entry of the group and the person (either may be null) within the
     * scope: CURRENT_RESOURCE adds it (CataDuplicateException when there); CHILD_TERMINAL_RESOURCE
     * and ALL_OFFSPRING_RESOURCE set it on the leaves, or on the resource and every descendant;
     * ALL_OFFSPRING_RESOURCE_CHANGE sets it on the resource and changes it on the descendants
     * that have it.
     */
    private void addEntry(ResourceKey resKey, GroupKey groupKey, PersonKey personKey,
        String privileges, String status, int scope) throws CataSecurityException
    {
        existing(resKey);
        if (groupKey == null && personKey == null) {
            throw new CataNullFieldException("A group or a person is required");
        }
        if ((groupKey != null && organizationOf(groupKey) == null)
            || (personKey != null && getPrincipal(personKey) == null)) {
            throw new CataNotFoundException("Unknown group " + groupKey + " or user " + personKey);
        }
        Object[] entry = {groupKey == null ? null : groupKey.getId(),
            personKey == null ? null : personKey.getId()};
        if (scope == CURRENT_RESOURCE && queryValue("SELECT acl_id FROM memsvc_acl_entries WHERE "
            + SAME_ENTRY + " AND resource_id = ?", new Object[] {entry[0], entry[1],
                resKey.getId()}) != null) {
            throw new CataDuplicateException("The entry exists on resource " + resKey);
        }
        boolean change = scope == ALL_OFFSPRING_RESOURCE_CHANGE;
        List set = scopeIds(resKey, change ? CURRENT_RESOURCE : scope);
        Object[] fields = {privileges, status != null ? status : User.ACTIVE};
        List deleteParams = new ArrayList(Arrays.asList(entry));
        List insertParams = new ArrayList(Arrays.asList(entry));
        insertParams.addAll(Arrays.asList(fields));
        List changeParams = new ArrayList(Arrays.asList(fields));
        changeParams.addAll(Arrays.asList(entry));
        executeAll(new Object[][] {
            {"DELETE FROM memsvc_acl_entries WHERE " + SAME_ENTRY + " AND "
                + idCondition("resource_id", set, deleteParams), deleteParams.toArray()},
            {"INSERT INTO memsvc_acl_entries (resource_id, group_id, person_id, privileges, "
                + "status, acl_type) SELECT resource_id, CAST(? AS BIGINT), CAST(? AS BIGINT), "
                + "CAST(? AS VARCHAR), CAST(? AS VARCHAR), " + CataAclEntry.GRANT + " FROM "
                + "memsvc_resources WHERE " + idCondition("resource_id", set, insertParams),
                insertParams.toArray()},
            {"UPDATE memsvc_acl_entries SET privileges = ?, status = ?, acl_type = "
                + CataAclEntry.GRANT + " WHERE " + SAME_ENTRY + " AND " + idCondition(
                    "resource_id", change ? treeIds(resKey, OFFSPRING) : Collections.EMPTY_LIST,
                    changeParams), changeParams.toArray()}});
    }

    /**
     * Deletes, within the scope, the group's own entries (personKey null) or the entries
     * naming the person under the group (any group when null); false when none was there.
     */
    private boolean removeEntries(ResourceKey resKey, GroupKey groupKey, PersonKey personKey,
        int scope) throws CataSecurityException
    {
        if (writable(resKey) == null) {
            return false;
        }
        List params = new ArrayList();
        String condition;
        if (personKey == null) {
            condition = "group_id = ? AND person_id IS NULL";
            params.add(groupKey == null ? null : groupKey.getId());
        } else {
            condition = "person_id = ?" + (groupKey == null ? "" : " AND group_id = ?");
            params.add(personKey.getId());
            if (groupKey != null) {
                params.add(groupKey.getId());
            }
        }
        return execute("DELETE FROM memsvc_acl_entries WHERE " + condition + " AND "
            + idCondition("resource_id", scopeIds(resKey, scope), params), params.toArray()) > 0;
    }

    /**
     * Returns the resource after checking CREATE_RESOURCE for its organization (the root
     * organization when it has none); null when unknown.
     */
    private Resource writable(ResourceKey resKey) throws CataSecurityException
    {
        Resource res = resKey == null ? null : getResource(resKey);
        if (res != null) {
            checkPrivilege(AuthorizationManager.CREATE_RESOURCE,
                res.getOrgKey() != null ? res.getOrgKey() : rootOrganizationKey());
        }
        return res;
    }

    /**
     * writable, throwing CataNotFoundException for an unknown resource.
     */
    private Resource existing(ResourceKey resKey) throws CataSecurityException
    {
        Resource res = writable(resKey);
        if (res == null) {
            throw new CataNotFoundException("Unknown resource " + resKey);
        }
        return res;
    }

    private static List resourceValues(Resource res)
    {
        return new ArrayList(Arrays.asList(new Object[] {res.getName(), res.getDescription(),
            res.getType(), Boolean.valueOf(res.isEnabled()), res.getInfraServiceName(),
            res.getInfraServiceId()}));
    }

    /**
     * The ids of the resource tree rows r under resKey that meet the condition, top first.
     * This is the one place that walks down the resource tree.
     */
    private static List treeIds(ResourceKey resKey, String condition) throws CataSecurityException
    {
        return queryList(TREE + condition + " ORDER BY r.depth, r.resource_id",
            new Object[] {resKey.getId()});
    }

    /**
     * The ids of the resources in the scope of the resource.
     */
    private static List scopeIds(ResourceKey resKey, int scope) throws CataSecurityException
    {
        switch (scope) {
            case CURRENT_RESOURCE:
                return treeIds(resKey, "r.depth = 0");
            case CHILD_TERMINAL_RESOURCE:
                return treeIds(resKey, OFFSPRING + " AND " + LEAF);
            case ALL_OFFSPRING_RESOURCE:
            case ALL_OFFSPRING_RESOURCE_CHANGE:
                return treeIds(resKey, WHOLE_TREE);
            default:
                throw new CataInvalidDataException("Unknown scope " + scope);
        }
    }

    /**
     * Returns "column IN (?, ...)" for the ids, whose values it appends to params; a false
     * condition when there are none.
     */
    private static String idCondition(String column, List ids, List params)
    {
        params.addAll(ids);
        return ids.isEmpty() ? "1 = 0" : column + " IN (" + placeholders(ids.size()) + ")";
    }

    /**
     * The resources r that meet the condition (its parameters after the person's) on which
     * the person has an entry meeting the entry condition: an entry naming the person when
     * direct, else also an entry of one of its groups.
     */
    private static List personResources(PersonKey person, boolean direct, String entryCondition,
        String condition, List params) throws CataSecurityException
    {
        List all = new ArrayList();
        all.add(person.getId());
        if (!direct) {
            all.add(person.getId());
        }
        all.addAll(params);
        return readRows("SELECT r.* FROM memsvc_resources r WHERE EXISTS (SELECT 1 FROM "
            + "memsvc_acl_entries a WHERE a.resource_id = r.resource_id AND " + (direct
                ? "person_id = ?" : HDSAuthorizationManager.OF_PERSON) + " AND " + entryCondition
            + ") AND " + condition + " ORDER BY r.resource_id", all.toArray(), RESOURCES);
    }

    /**
     * The resources among the ids whose name matches the pattern (any when null) on which the
     * person holds an active grant.
     */
    private static List resourcesWithin(PersonKey person, List ids, String pattern)
        throws CataSecurityException
    {
        List params = new ArrayList();
        String condition = idCondition("r.resource_id", ids, params);
        if (pattern != null) {
            FieldValue like = new FieldValue(pattern);
            like.processWildcard();
            condition += " AND r.resource_name LIKE ? ESCAPE '\\'";
            params.add(like.getValue());
        }
        return personResources(person, false, HDSAuthorizationManager.ACTIVE_GRANTS, condition,
            params);
    }

    /**
     * True when the person holds a privilege on one of the resource ids.
     */
    private static boolean holdsAny(PersonKey person, Set resourceIds)
        throws CataSecurityException
    {
        for (Iterator it = resourceIds.iterator(); it.hasNext();) {
            if (!HDSAuthorizationManager.getPrivileges(person,
                new ResourceKey((BigDecimal)it.next())).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static CataAclEntry entry(HDSRows row, ResultSet rs) throws SQLException
    {
        BigDecimal group = row.getId("group_id");
        BigDecimal person = row.getId("person_id");
        return new CataAclEntry(new ResourceKey(row.getId("resource_id")),
            group == null ? null : new GroupKey(group), person == null ? null
                : new PersonKey(person), row.getString("privileges"), row.getString("status"),
            rs.getInt("acl_type"));
    }

    /**
     * Throws CataInsufficientPrivilegeException unless the caller is an admin of the
     * organization or an Ellavia admin.
     */
    static void checkOrganizationAdmin(CataPrincipal caller, OrganizationKey orgKey)
        throws CataSecurityException
    {
        if (!ellaviaAdmin(caller.getPersonKey())
            && !isOrganizationAdmin(caller.getPersonKey(), orgKey)) {
            throw new CataInsufficientPrivilegeException(caller.getLogin()
                + " is not an admin of organization " + orgKey);
        }
    }

    /**
     * Writes every field of the organization: a new row when orgKey is null (the caller checks
     * CREATE_ORG), else the row of orgKey, which needs an admin of it. A password is stored as
     * its digest. Returns the key of the row written.
     */
    static OrganizationKey writeOrganization(CataPrincipal caller, Organization org,
        OrganizationKey orgKey) throws CataSecurityException
    {
        if (org.getName() == null || org.getName().trim().length() == 0) {
            throw new CataNullFieldException("The organization name is required");
        }
        if (orgKey != null) {
            checkOrganizationAdmin(caller, orgKey);
            if (orgKey.equals(rootOrganizationKey())
                && !org.getName().equals(JdbcSettings.getProperty("memsvc.root.org"))) {
                throw new CataInvalidDataException("The root organization cannot be renamed");
            }
        }
        List columns = new ArrayList(Arrays.asList(ORGANIZATION_COLUMNS));
        List values = new ArrayList(Arrays.asList(new Object[] {org.getName(),
            org.getDescription(), org.getCustomerNumber(), org.getRepFullName(),
            new Integer(org.getStatus()), new Integer(org.getInvitationExpirationInterval()),
            new Integer(org.getMaxNumberOfUsers())}));
        addContact(columns, values, "p_", org.getPrimaryContact());
        addContact(columns, values, "s_", org.getSecondaryContact());
        if (org.getPassword() != null) {
            columns.add("org_password");
            values.add(JdbcSettings.digest(org.getPassword()));
        }
        if (orgKey == null) {
            columns.add(OrganizationBrowser.CREATED_BY);
            values.add(caller.getLogin());
            execute("INSERT INTO memsvc_organizations (" + join(columns, ", ") + ") VALUES ("
                + placeholders(columns.size()) + ")", values.toArray());
            return new OrganizationKey((BigDecimal)queryValue("SELECT org_id FROM "
                + "memsvc_organizations WHERE org_name = ?", new Object[] {org.getName()}));
        }
        columns.add("modified_by");
        values.add(caller.getLogin());
        columns.add("modified_date");
        values.add(new Timestamp(System.currentTimeMillis()));
        values.add(orgKey.getId());
        if (execute("UPDATE memsvc_organizations SET " + join(columns, " = ?, ")
            + " = ? WHERE org_id = ?", values.toArray()) == 0) {
            throw new CataNotFoundException("Unknown organization " + orgKey);
        }
        return orgKey;
    }

    private static void addContact(List columns, List values, String prefix, Contact contact)
    {
        Contact c = contact != null ? contact : new Contact();
        Object[] fields = {c.getFirstName(), c.getLastName(), c.getTitle(), c.getEmail(),
            c.getPhone(), c.getAddress1(), c.getAddress2(), c.getCity(), c.getState(),
            c.getCountry()};
        for (int i = 0; i < CONTACT_COLUMNS.length; i++) {
            columns.add(prefix + CONTACT_COLUMNS[i]);
            values.add(fields[i]);
        }
    }

    /**
     * Deletes the groups that match the condition (on a memsvc_groups column, one parameter)
     * with their memberships and entries; returns the number of groups deleted.
     */
    private static int deleteGroups(String condition, Object value) throws CataSecurityException
    {
        String groups = " WHERE group_id IN (SELECT group_id FROM memsvc_groups WHERE "
            + condition + ")";
        Object[] params = {value};
        return executeAll(new Object[][] {
            {"DELETE FROM memsvc_group_members" + groups, params},
            {"DELETE FROM memsvc_acl_entries" + groups, params},
            {"DELETE FROM memsvc_groups WHERE " + condition, params}});
    }

    /**
     * Runs the statements, each {sql, params}, in one transaction and returns the number of
     * rows that the last one changed.
     */
    private static int executeAll(Object[][] statements) throws CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                con.setAutoCommit(false);
                int count = 0;
                for (int i = 0; i < statements.length; i++) {
                    count = prepare(con, (String)statements[i][0], (Object[])statements[i][1])
                        .executeUpdate();
                }
                con.commit();
                return count;
            } catch (SQLException e) {
                con.rollback();
                throw e;
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Update failed", e);
        }
    }

    /**
     * Reads the rows of the query as organizations, groups or resources (the kind).
     */
    private static List readRows(String sql, Object[] params, int kind)
        throws CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                ResultSet rs = prepare(con, sql, params).executeQuery();
                List rows = new ArrayList();
                while (rs.next()) {
                    HDSRows row = new HDSRows(rs);
                    rows.add(kind == ORGANIZATIONS ? (Object)row.organization()
                        : kind == GROUPS ? (Object)row.group()
                        : kind == RESOURCES ? (Object)row.resource() : entry(row, rs));
                }
                return rows;
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Query failed", e);
        }
    }

    private static Object first(List rows)
    {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Returns the principals of the person ids, in order.
     */
    private static List principals(List personIds) throws CataSecurityException
    {
        List principals = new ArrayList();
        for (Iterator it = personIds.iterator(); it.hasNext();) {
            principals.add(findPrincipal("person_id", it.next()));
        }
        return principals;
    }
}
