/*
 * Runs the one-time setup when the library starts. startup opens a single connection, then runs
 * createSchema and the three seeding steps in a fixed order: the root organization's id is needed
 * to find or create its ADMIN group and root resource, and the group id is needed to add the admin
 * account as a member. Each seeding step looks for its row first, inserts it only when the lookup
 * finds nothing, and then looks it up again to get the id the database assigned. After the
 * connection is closed, the configured back-end user stores are built into a static map that the
 * static getters read.
 */
package com.bravoria.memsvc.startup;

import com.bravoria.memsvc.repository.RepositoryManagerFactory;
import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.ellavia.memsvc.MembershipServicesFactory;
import com.ellavia.memsvc.Organization;
import com.ellavia.memsvc.User;
import com.ellavia.memsvc.service.ServiceUserManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Startup class of the membership services, run by MembershipServicesFactory.initialize().
 * It loads the settings, creates the schema when absent, seeds what is absent (the root
 * organization, its ADMIN group, the admin account as its member and the root resource) and
 * loads the configured back-end user stores. Running it again changes nothing.
 */
public class MemsvcInitializer implements MembershipServicesFactory.Initializer
{
    /** Type of the groups whose members administer their organization. */
    public static final String ADMIN_GROUP_TYPE = "ADMIN";

    private static final String SCHEMA_FILE = "/memsvc/schema.sql";
    private static final String SERVICE_PREFIX = "memsvc.service.";

    /**
     * Holds the empty map until startup finishes loading the stores, and is then replaced with a
     * new unmodifiable map rather than changed in place.
     */
    private static Map serviceUserManagers = Collections.EMPTY_MAP;

    public void startup() throws Exception
    {
        JdbcSettings.getSettings();
        Connection con = JdbcSettings.getConnection();
        try {
            createSchema(con);
            BigDecimal orgId = seedRootOrganization(con);
            BigDecimal groupId = seedAdminGroup(con, orgId);
            seedAdminAccount(con, orgId, groupId);
            seedRootResource(con, orgId);
        } finally {
            // Runs even when a step fails; in that case the user stores are not loaded and the
            // exception leaves startup.
            con.close();
        }
        loadServiceUserManagers();
    }

    /**
     * Returns the configured back-end user store of that name, or null.
     */
    public static ServiceUserManager getServiceUserManager(String name)
    {
        return (ServiceUserManager)serviceUserManagers.get(name);
    }

    /**
     * Returns the configured back-end user stores, by name.
     */
    public static Map getServiceUserManagers()
    {
        return serviceUserManagers;
    }

    private void createSchema(Connection con) throws IOException, SQLException
    {
        InputStream in = MemsvcInitializer.class.getResourceAsStream(SCHEMA_FILE);
        if (in == null) {
            throw new IOException(SCHEMA_FILE + " is not on the classpath");
        }
        String script;
        try {
            // The \A delimiter matches only at the start of input, so one next() call returns the
            // whole file; an empty file has no token and becomes "".
            Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
            script = scanner.hasNext() ? scanner.next() : "";
        } finally {
            in.close();
        }
        Statement stmt = con.createStatement();
        try {
            // Removes whole lines that start with -- and then cuts the script at every semicolon,
            // so a statement must not itself contain one. Blank pieces, such as the text after the
            // last semicolon, are skipped.
            String[] statements = script.replaceAll("(?m)^\\s*--.*$", "").split(";");
            for (int i = 0; i < statements.length; i++) {
                if (statements[i].trim().length() > 0) {
                    stmt.execute(statements[i]);
                }
            }
        } finally {
            stmt.close();
        }
    }

    private BigDecimal seedRootOrganization(Connection con) throws SQLException
    {
        String rootOrg = JdbcSettings.getProperty("memsvc.root.org");
        BigDecimal orgId = queryId(con,
            "SELECT org_id FROM memsvc_organizations WHERE org_name = ?", rootOrg);
        if (orgId == null) {
            update(con, "INSERT INTO memsvc_organizations (org_name, status_id, created_by_login) "
                + "VALUES (?, " + Organization.ACTIVE + ", 'system')", rootOrg);
            orgId = queryId(con,
                "SELECT org_id FROM memsvc_organizations WHERE org_name = ?", rootOrg);
        }
        return orgId;
    }

    private BigDecimal seedAdminGroup(Connection con, BigDecimal orgId) throws SQLException
    {
        // MIN always returns one row, which holds NULL when the organization has no ADMIN group;
        // queryId then returns null from getBigDecimal, so the null check works the same as for a
        // missing row.
        String select = "SELECT MIN(group_id) FROM memsvc_groups WHERE org_id = ? AND group_type = '"
            + ADMIN_GROUP_TYPE + "'";
        BigDecimal groupId = queryId(con, select, orgId);
        if (groupId == null) {
            update(con, "INSERT INTO memsvc_groups (org_id, group_name, group_desc, group_type) "
                + "VALUES (?, 'ADMIN', 'Administrators', '" + ADMIN_GROUP_TYPE + "')", orgId);
            groupId = queryId(con, select, orgId);
        }
        return groupId;
    }

    private void seedAdminAccount(Connection con, BigDecimal orgId, BigDecimal groupId)
        throws Exception
    {
        String login = JdbcSettings.getProperty("memsvc.admin.login");
        String select = "SELECT person_id FROM memsvc_users WHERE cata_user_login = ?";
        BigDecimal personId = queryId(con, select, login);
        if (personId == null) {
            PreparedStatement ps = con.prepareStatement("INSERT INTO memsvc_users "
                + "(cata_user_login, org_id, first_name, last_name, disabled, user_status_id, "
                + "org_status_id, created_by) VALUES (?, ?, 'System', 'Administrator', ?, ?, ?, "
                + "'system')");
            try {
                ps.setString(1, login);
                ps.setBigDecimal(2, orgId);
                ps.setString(3, User.ACTIVE);
                ps.setInt(4, User.USR_ACTIVE);
                ps.setInt(5, User.ORG_ACTIVE);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
            personId = queryId(con, select, login);
            // The password is set through the account manager rather than written into the insert,
            // so it is stored in whatever form that manager applies.
            RepositoryManagerFactory.getInstance().getAccountManager().changePassword(login,
                JdbcSettings.getProperty("memsvc.admin.password"));
        }
        // Selecting from a one-row VALUES table under NOT EXISTS inserts the membership only when
        // that pair is absent, so running startup again adds no duplicate row. The membership is
        // checked even when the account already existed.
        PreparedStatement ps = con.prepareStatement("INSERT INTO memsvc_group_members "
            + "(group_id, person_id) SELECT ?, ? FROM (VALUES (0)) WHERE NOT EXISTS "
            + "(SELECT 1 FROM memsvc_group_members WHERE group_id = ? AND person_id = ?)");
        try {
            ps.setBigDecimal(1, groupId);
            ps.setBigDecimal(2, personId);
            ps.setBigDecimal(3, groupId);
            ps.setBigDecimal(4, personId);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private void seedRootResource(Connection con, BigDecimal orgId) throws SQLException
    {
        if (queryId(con, "SELECT MIN(resource_id) FROM memsvc_resources "
            + "WHERE parent_resource_id IS NULL AND org_id = ?", orgId) == null) {
            update(con, "INSERT INTO memsvc_resources (org_id, resource_name, resource_desc) "
                + "VALUES (?, 'root', 'Root resource')", orgId);
        }
    }

    private void loadServiceUserManagers() throws Exception
    {
        Properties settings = JdbcSettings.getSettings();
        Map managers = new TreeMap();
        for (Iterator it = settings.stringPropertyNames().iterator(); it.hasNext();) {
            String key = (String)it.next();
            // Only keys of the form memsvc.service.NAME name a store, and their value is a class
            // name; longer keys such as memsvc.service.NAME.host are that store's own settings.
            if (!key.startsWith(SERVICE_PREFIX)
                || key.indexOf('.', SERVICE_PREFIX.length()) >= 0) {
                continue;
            }
            String name = key.substring(SERVICE_PREFIX.length());
            Properties internal = new Properties();
            String prefix = key + ".";
            for (Iterator keys = settings.stringPropertyNames().iterator(); keys.hasNext();) {
                String k = (String)keys.next();
                if (k.startsWith(prefix)) {
                    // The store prefix is stripped from each key: for a store named sample,
                    // memsvc.service.sample.host=h becomes host=h in its internal properties.
                    internal.setProperty(k.substring(prefix.length()), settings.getProperty(k));
                }
            }
            // The class must have a public no-argument constructor; any failure here stops the
            // loop, and the previously published map stays in place.
            ServiceUserManager manager = (ServiceUserManager)Class.forName(
                settings.getProperty(key).trim()).newInstance();
            manager.setName(name);
            manager.setInternalProperties(internal);
            manager.init(internal);
            managers.put(name, manager);
        }
        // A TreeMap keeps the stores ordered by name, and the map is published only after every
        // store has been initialized.
        serviceUserManagers = Collections.unmodifiableMap(managers);
    }

    private static BigDecimal queryId(Connection con, String sql, Object param)
        throws SQLException
    {
        // The SQL must have exactly one placeholder. Only the first column of the first row is
        // read, and it is null when there are no rows.
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ps.setObject(1, param);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getBigDecimal(1) : null;
        } finally {
            ps.close();
        }
    }

    private static void update(Connection con, String sql, Object param) throws SQLException
    {
        // Same single-parameter rule as queryId; the affected row count is discarded.
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ps.setObject(1, param);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
