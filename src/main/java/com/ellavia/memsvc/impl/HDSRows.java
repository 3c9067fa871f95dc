/*
 * Maps JDBC rows onto Organization, Group and Resource value objects. The constructor records the
 * lower-cased label of every column in the row's metadata. Each getter checks that set first and
 * returns null for an absent column, so the driver is never asked for a missing one. Primitive
 * fields are set only when their column is present, so otherwise they keep the object's defaults.
 * The key column of each object is read without that guard and must be selected.
 */
package com.ellavia.memsvc.impl;

import com.ellavia.memsvc.Group;
import com.ellavia.memsvc.GroupKey;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.Resource;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.util.Contact;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads value objects from result rows. Only the columns that the row holds are read, so a
 * query that selects fewer columns leaves the other fields unset.
 */
final class HDSRows
{
    private final ResultSet rs;
    private final Set columns = new HashSet();

    HDSRows(ResultSet rs) throws SQLException
    {
        this.rs = rs;
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            // Labels are lower-cased because has() is called with lower-case names, so a label
            // reported in upper case still matches; the later fetch by name is case-insensitive
            // under JDBC.
            columns.add(meta.getColumnLabel(i).toLowerCase());
        }
    }

    boolean has(String column)
    {
        // An exact set lookup, so callers must pass the lower-case column name.
        return columns.contains(column);
    }

    String getString(String column) throws SQLException
    {
        return has(column) ? rs.getString(column) : null;
    }

    BigDecimal getId(String column) throws SQLException
    {
        return has(column) ? rs.getBigDecimal(column) : null;
    }

    Date getDate(String column) throws SQLException
    {
        // Converts through the millisecond value, so the time of day stays inside the Date's
        // value; a missing column or SQL NULL gives null.
        Timestamp ts = has(column) ? rs.getTimestamp(column) : null;
        return ts == null ? null : new Date(ts.getTime());
    }

    /**
     * Reads an organization from a row of memsvc_organization_view.
     */
    Organization organization() throws SQLException
    {
        // org_id is read without has(), so a row lacking it fails with SQLException.
        Organization org = new Organization(new OrganizationKey(rs.getBigDecimal("org_id")));
        org.setName(getString("org_name"));
        org.setDescription(getString("org_desc"));
        org.setCustomerNumber(getString("customer_number"));
        org.setRepFullName(getString("rep_full_name"));
        org.setPrimaryContact(contact("p_"));
        org.setSecondaryContact(contact("s_"));
        // getInt returns 0 for SQL NULL, so the guard only covers a missing column; a present NULL
        // still sets 0.
        if (has("status_id")) {
            org.setStatus(rs.getInt("status_id"));
        }
        if (has("invitation_exp_interval")) {
            org.setInvitationExpirationInterval(rs.getInt("invitation_exp_interval"));
        }
        if (has("max_users")) {
            org.setMaxNumberOfUsers(rs.getInt("max_users"));
        }
        if (has("current_number_of_users")) {
            org.setCurrentNumberOfUsers(rs.getInt("current_number_of_users"));
        }
        org.setCreatedDate(getDate("created_date"));
        org.setCreatedBy(getString("created_by_login"));
        return org;
    }

    /**
     * Reads the contact whose columns start with the prefix; null when the row has none.
     */
    private Contact contact(String prefix) throws SQLException
    {
        // Only the first-name column decides whether a contact exists; the others go through
        // getString and stay null when missing. With prefix "p_" this reads p_first_name,
        // p_last_name and so on.
        if (!has(prefix + "first_name")) {
            return null;
        }
        Contact contact = new Contact();
        contact.setFirstName(getString(prefix + "first_name"));
        contact.setLastName(getString(prefix + "last_name"));
        contact.setTitle(getString(prefix + "title"));
        contact.setEmail(getString(prefix + "email"));
        contact.setPhone(getString(prefix + "phone"));
        contact.setAddress1(getString(prefix + "addr1"));
        contact.setAddress2(getString(prefix + "addr2"));
        contact.setCity(getString(prefix + "city"));
        contact.setState(getString(prefix + "state"));
        contact.setCountry(getString(prefix + "country"));
        return contact;
    }

    /**
     * Reads a group from a row of memsvc_groups.
     */
    Group group() throws SQLException
    {
        BigDecimal orgId = getId("org_id");
        // group_id is required, while the organization key is null when org_id is absent or NULL.
        Group group = new Group(new GroupKey(rs.getBigDecimal("group_id")),
            orgId == null ? null : new OrganizationKey(orgId), getString("group_name"),
            getString("group_desc"));
        group.setType(getString("group_type"));
        return group;
    }

    /**
     * Reads a resource from a row of memsvc_resources.
     */
    Resource resource() throws SQLException
    {
        BigDecimal parentId = getId("parent_resource_id");
        BigDecimal orgId = getId("org_id");
        // resource_id is required; the parent and organization keys are optional and become null.
        Resource res = new Resource(parentId == null ? null : new ResourceKey(parentId),
            new ResourceKey(rs.getBigDecimal("resource_id")),
            orgId == null ? null : new OrganizationKey(orgId), getString("resource_name"));
        res.setDescription(getString("resource_desc"));
        res.setType(getString("resource_type"));
        res.setInfraServiceName(getString("infra_svc_name"));
        res.setInfraServiceId(getString("infra_svc_id"));
        // getBoolean gives false for SQL NULL, so only a missing column leaves the default.
        if (has("resource_status")) {
            res.setEnabled(rs.getBoolean("resource_status"));
        }
        return res;
    }
}
