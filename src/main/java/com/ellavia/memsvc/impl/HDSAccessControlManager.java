package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.RepositoryManagerFactory;
import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.AccessControlManager;
import com.ellavia.memsvc.AuthorizationManager;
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
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.UserSession;
import com.ellavia.memsvc.util.Contact;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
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

    private static final String ORGANIZATION_SELECT = "SELECT * FROM memsvc_organization_view";

    /** The columns of an Organization's own fields, in the order of organizationValues. */
    private static final String[] ORGANIZATION_COLUMNS = {OrganizationBrowser.NAME,
        OrganizationBrowser.DESC, OrganizationBrowser.CUSTOMER_NUMBER,
        OrganizationBrowser.REP_FULL_NAME, OrganizationBrowser.STATUS,
        OrganizationBrowser.INVITATION_EXPIRATION_INTERVAL, "max_users"};

    /** The columns of a contact, after its prefix p_ or s_, in the order of contactValues. */
    private static final String[] CONTACT_COLUMNS = {"first_name", "last_name", "title", "email",
        "phone", "addr1", "addr2", "city", "state", "country"};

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
        OrganizationKey orgKey = groupOrganization(groupKey);
        if (orgKey == null || getPrincipal(userKey) == null) {
            throw new CataNotFoundException("Unknown group " + groupKey + " or user " + userKey);
        }
        checkPrivilege(AuthorizationManager.CREATE_GROUP, orgKey);
        execute("INSERT INTO memsvc_group_members (group_id, person_id) VALUES (?, ?)",
            new Object[] {groupKey.getId(), userKey.getId()});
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

    public OrganizationKey createOrganization(Organization org) throws CataInsufficientPrivilegeException, CataDuplicateException, CataSecurityException
    {
        checkPrivilege(AuthorizationManager.CREATE_ORG, null);
        return writeOrganization(getCaller(), org, null);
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
        return (Group)first(readRows("SELECT * FROM memsvc_groups WHERE group_id = ?",
            new Object[] {group_key.getId()}, GROUPS));
    }

    public Group getGroup(String orgName, String groupName) throws CataNotFoundException, CataInsufficientPrivilegeException, CataSecurityException
    {
        Group group = (Group)first(readRows("SELECT g.* FROM memsvc_groups g JOIN "
            + "memsvc_organizations o ON g.org_id = o.org_id WHERE o.org_name = ? "
            + "AND g.group_name = ?", new Object[] {orgName, groupName}, GROUPS));
        if (group == null) {
            throw new CataNotFoundException("No group " + groupName + " in " + orgName);
        }
        return group;
    }

    public Enumeration getGroupList(PersonKey memPrinKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows("SELECT * FROM memsvc_groups WHERE group_id IN (SELECT "
            + "group_id FROM memsvc_group_members WHERE person_id = ?) ORDER BY group_id",
            new Object[] {memPrinKey.getId()}, GROUPS)).elements();
    }

    public Enumeration getGroupList(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows("SELECT * FROM memsvc_groups WHERE org_id = ? ORDER BY group_id",
            new Object[] {orgKey.getId()}, GROUPS)).elements();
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
        return (Organization)first(readRows(ORGANIZATION_SELECT + " WHERE org_id = ?",
            new Object[] {orgKey.getId()}, ORGANIZATIONS));
    }

    public OrganizationKey getOrganizationKey(String orgName) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        BigDecimal id = (BigDecimal)queryValue("SELECT org_id FROM memsvc_organizations "
            + "WHERE org_name = ?", new Object[] {orgName});
        return id == null ? null : new OrganizationKey(id);
    }

    public Enumeration getOrganizationList() throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(readRows(ORGANIZATION_SELECT + " ORDER BY org_name", null, ORGANIZATIONS))
            .elements();
    }

    public Resource getParentResource(ResourceKey resKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        throw new UnsupportedOperationException("getParentResource");
    }

    public Enumeration getPrincipalList(GroupKey groupKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(getPrincipalList(groupKey, null)).elements();
    }

    public List getPrincipalList(GroupKey groupKey, OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return principals(queryList("SELECT m.person_id FROM memsvc_group_members m JOIN "
            + "memsvc_users u ON m.person_id = u.person_id WHERE m.group_id = ? AND (? IS NULL "
            + "OR u.org_id = ?) ORDER BY m.person_id", new Object[] {groupKey.getId(),
                orgKey == null ? null : orgKey.getId(), orgKey == null ? null : orgKey.getId()}));
    }

    public Enumeration getPrincipalList(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        return new Vector(principals(queryList("SELECT person_id FROM memsvc_users WHERE org_id = ? "
            + "ORDER BY person_id", new Object[] {orgKey.getId()}))).elements();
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
        OrganizationKey orgKey = groupOrganization(groupKey);
        if (orgKey == null) {
            return false;
        }
        checkPrivilege(AuthorizationManager.DELETE_GROUP, orgKey);
        return deleteGroups("group_id = ?", groupKey.getId()) > 0;
    }

    public void removeGroup(OrganizationKey orgKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        checkPrivilege(AuthorizationManager.DELETE_GROUP, orgKey);
        deleteGroups("org_id = ?", orgKey.getId());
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

    public boolean removePrincipalFromGroup(GroupKey groupKey, PersonKey prinKey) throws CataInsufficientPrivilegeException, CataSecurityException
    {
        OrganizationKey orgKey = groupOrganization(groupKey);
        if (orgKey == null) {
            return false;
        }
        checkPrivilege(AuthorizationManager.CREATE_GROUP, orgKey);
        return execute("DELETE FROM memsvc_group_members WHERE group_id = ? AND person_id = ?",
            new Object[] {groupKey.getId(), prinKey.getId()}) > 0;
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
        if (group.getKey() == null || group.getName() == null) {
            throw new CataNullFieldException("The group key and name are required");
        }
        OrganizationKey orgKey = groupOrganization(group.getKey());
        if (orgKey == null) {
            throw new CataNotFoundException("Unknown group " + group.getKey());
        }
        checkPrivilege(AuthorizationManager.CREATE_GROUP, orgKey);
        execute("UPDATE memsvc_groups SET group_name = ?, group_desc = ?, group_type = ? "
            + "WHERE group_id = ?", new Object[] {group.getName(), group.getDescription(),
                group.getType(), group.getKey().getId()});
    }

    public void updateOrganization(Organization org) throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        if (org.getKey() == null) {
            throw new CataNullFieldException("The organization key is required");
        }
        writeOrganization(getCaller(), org, org.getKey());
    }

    public void updateResource(Resource resource) throws CataInsufficientPrivilegeException, CataNullFieldException, CataNotFoundException, CataDuplicateException, CataSecurityException
    {
        throw new UnsupportedOperationException("updateResource");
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
     * Returns the organization of the group, or null for an unknown group.
     */
    private static OrganizationKey groupOrganization(GroupKey groupKey)
        throws CataSecurityException
    {
        BigDecimal id = (BigDecimal)queryValue("SELECT org_id FROM memsvc_groups WHERE "
            + "group_id = ?", new Object[] {groupKey.getId()});
        return id == null ? null : new OrganizationKey(id);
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
                        : kind == GROUPS ? (Object)row.group() : row.resource());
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

    private static String join(List parts, String separator)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            buf.append(i > 0 ? separator : "").append(parts.get(i));
        }
        return buf.toString();
    }

    private static String placeholders(int count)
    {
        List marks = new ArrayList();
        for (int i = 0; i < count; i++) {
            marks.add("?");
        }
        return join(marks, ", ");
    }
}
