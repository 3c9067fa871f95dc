package com.bravoria.memsvc.repository.jdbc;

import com.bravoria.memsvc.repository.GroupAttribute;
import com.bravoria.memsvc.repository.GroupManager;
import com.bravoria.memsvc.repository.MemsvcDataAccessException;
import com.bravoria.memsvc.repository.MemsvcInvalidAttributeException;
import com.bravoria.memsvc.repository.MemsvcNotFoundException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * The groups, on memsvc_groups and memsvc_group_members. A group_name argument is a group name
 * or, when no group has that name, a group id; when groups of several organizations share the
 * name, the one with the lowest id is meant. Attribute values: NAME, DESCRIPTION and TYPE
 * Strings; GROUP_ID (read only) and ORGANIZATION the ids as Strings (ORGANIZATION, required on
 * create, may be given as an id or name String or a BigDecimal id). The read methods return null
 * for an unknown group, organization or person.
 */
class JdbcGroupManager extends JdbcManagerSupport implements GroupManager
{
    private static final String[] DEPENDENTS = {"memsvc_group_members", "memsvc_acl_entries"};

    private final JdbcAccountManager accounts;

    JdbcGroupManager(JdbcAccountManager accounts)
    {
        super(GROUPS, new Object[] {GroupAttribute.NAME, GroupAttribute.ORGANIZATION});
        this.accounts = accounts;
        map(GroupAttribute.NAME, STRING, "group_name");
        map(GroupAttribute.GROUP_ID, ID, "group_id");
        map(GroupAttribute.ORGANIZATION, ORGANIZATION, "org_id");
        map(GroupAttribute.DESCRIPTION, STRING, "group_desc");
        map(GroupAttribute.TYPE, STRING, "group_type");
    }

    /**
     * Returns the members of the group as Maps keyed by UserAttribute.
     */
    public List getMemberList(String groupName, Set attrs)
        throws MemsvcInvalidAttributeException, MemsvcDataAccessException
    {
        return accounts.list(GROUPS, groupName, "person_id IN (SELECT person_id FROM "
            + "memsvc_group_members WHERE group_id = ?)", attrs);
    }

    /**
     * Returns the groups of the organization (id or name) as Maps keyed by GroupAttribute.
     */
    public List getOrganizationGroups(String org_id, Set attrs)
        throws MemsvcInvalidAttributeException, MemsvcDataAccessException
    {
        return list(ORGANIZATIONS, org_id, "org_id = ?", attrs);
    }

    /**
     * Returns the groups of the person as Maps keyed by GroupAttribute.
     */
    public List getUserGroups(String person_id, Set attrs)
        throws MemsvcInvalidAttributeException, MemsvcDataAccessException
    {
        return list(USERS, person_id, "group_id IN (SELECT group_id FROM memsvc_group_members "
            + "WHERE person_id = ?)", attrs);
    }

    /**
     * Tells whether the person is a member of the group with that id.
     */
    public boolean isUserInGroup(String person_id, String groupId)
        throws MemsvcNotFoundException, MemsvcDataAccessException
    {
        Connection con = open();
        try {
            BigDecimal personId = resolve(con, USERS, person_id);
            BigDecimal group = groupId == null || !groupId.matches("\\d{1,18}") ? null
                : resolve(con, GROUPS, new BigDecimal(groupId));
            if (personId == null || group == null) {
                throw new MemsvcNotFoundException("No person " + person_id + " or no group "
                    + groupId);
            }
            return queryId(con, "SELECT group_id FROM memsvc_group_members WHERE group_id = ? "
                + "AND person_id = ?", new Object[] {group, personId}) != null;
        } catch (SQLException e) {
            throw dataAccess("Could not read the members of " + groupId, e);
        } finally {
            close(con);
        }
    }

    void deleteWhere(Connection con, String condition, BigDecimal value) throws SQLException
    {
        deleteRows(con, GROUPS, DEPENDENTS, condition, value);
    }
}
