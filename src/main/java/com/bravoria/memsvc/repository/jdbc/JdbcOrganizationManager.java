package com.bravoria.memsvc.repository.jdbc;

import com.bravoria.memsvc.repository.MemsvcDataAccessException;
import com.bravoria.memsvc.repository.MemsvcInvalidAttributeException;
import com.bravoria.memsvc.repository.OrganizationAttribute;
import com.bravoria.memsvc.repository.OrganizationManager;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * The organizations, on memsvc_organizations. An orgId argument is an organization name or,
 * when no organization has that name, an organization id. Attribute values: ORG_ID (read only)
 * the id as a String; MAX_USERS (at least 0), INVITATION_EXP_INTERVAL, ENTRY_CODE_EXP_INTERVAL
 * and ACCOUNT_STATUS (0 to 3) Integers; CREATE_TIMESTAMP and MODIFY_TIMESTAMP java.util.Date
 * values (read back as Timestamps); GROUP_LIST (read only) the names of its groups; the others,
 * NAME (required) among them, Strings. The read methods return null for an unknown
 * organization.
 */
class JdbcOrganizationManager extends JdbcManagerSupport implements OrganizationManager
{
    private static final String[] RESOURCE_DEPENDENTS = {"memsvc_acl_entries"};
    private static final String[] DEPENDENTS = {"memsvc_invitations"};

    private final JdbcAccountManager accounts;
    private final JdbcGroupManager groups;

    JdbcOrganizationManager(JdbcAccountManager accounts, JdbcGroupManager groups)
    {
        super(ORGANIZATIONS, new Object[] {OrganizationAttribute.NAME});
        this.accounts = accounts;
        this.groups = groups;
        map(OrganizationAttribute.NAME, STRING, "org_name");
        map(OrganizationAttribute.ORG_ID, ID, "org_id");
        map(OrganizationAttribute.DESCRIPTION, STRING, "org_desc");
        map(OrganizationAttribute.CUSTOMER_NUMBER, STRING, "customer_number");
        map(OrganizationAttribute.ADDRESS, STRING, "org_address");
        map(OrganizationAttribute.PHONE, STRING, "org_phone");
        map(OrganizationAttribute.FAX, STRING, "org_fax");
        map(OrganizationAttribute.EMAIL, STRING, "org_email");
        map(OrganizationAttribute.REP_FULL_NAME, STRING, "rep_full_name");
        mapInteger(OrganizationAttribute.MAX_USERS, "max_users", 0, Integer.MAX_VALUE);
        map(OrganizationAttribute.INVITATION_EXP_INTERVAL, INTEGER, "invitation_exp_interval");
        map(OrganizationAttribute.ENTRY_CODE, STRING, "entry_code");
        map(OrganizationAttribute.ENTRY_CODE_EXP_INTERVAL, INTEGER, "entry_code_exp_interval");
        mapInteger(OrganizationAttribute.ACCOUNT_STATUS, "status_id", 0, 3);
        map(OrganizationAttribute.CREATE_TIMESTAMP, TIMESTAMP, "created_date");
        map(OrganizationAttribute.CREATOR_NAME, STRING, "created_by_login");
        map(OrganizationAttribute.MODIFY_TIMESTAMP, TIMESTAMP, "modified_date");
        map(OrganizationAttribute.MODIFIER_NAME, STRING, "modified_by");
        map(OrganizationAttribute.GROUP_LIST, LIST, "group_list");
    }

    /**
     * Returns the users of the organization as Maps keyed by UserAttribute.
     */
    public List getMemberList(String orgId, Set attrs)
        throws MemsvcInvalidAttributeException, MemsvcDataAccessException
    {
        return accounts.list(ORGANIZATIONS, orgId, "org_id = ?", attrs);
    }

    Object readList(Connection con, BigDecimal id, Object attribute) throws SQLException
    {
        return queryStrings(con, "SELECT group_name FROM memsvc_groups WHERE org_id = ? "
            + "ORDER BY group_id", new Object[] {id});
    }

    /**
     * Deletes the organizations that match condition, a condition on org_id, with their
     * resources, groups, users and invitations; the children of their resources go under the
     * root resource.
     */
    void deleteWhere(Connection con, String condition, BigDecimal value) throws SQLException
    {
        execute(con, "UPDATE memsvc_resources SET parent_resource_id = (SELECT "
            + "MIN(resource_id) FROM memsvc_resources WHERE parent_resource_id IS NULL AND "
            + "org_id = (SELECT org_id FROM memsvc_organizations WHERE org_name = ?)) WHERE "
            + "parent_resource_id IN "
            + "(SELECT resource_id FROM memsvc_resources WHERE " + condition + ")",
            new Object[] {JdbcSettings.getProperty("memsvc.root.org"), value});
        deleteRows(con, RESOURCES, RESOURCE_DEPENDENTS, condition, value);
        groups.deleteWhere(con, condition, value);
        accounts.deleteWhere(con, condition, value);
        deleteRows(con, ORGANIZATIONS, DEPENDENTS, condition, value);
    }
}
