package com.ellavia.memsvc.impl;

import com.bravoria.memsvc.repository.AccountManager;
import com.bravoria.memsvc.repository.MemsvcDuplicateException;
import com.bravoria.memsvc.repository.MemsvcInvalidAttributeException;
import com.bravoria.memsvc.repository.MemsvcInvalidDataException;
import com.bravoria.memsvc.repository.MemsvcNotFoundException;
import com.bravoria.memsvc.repository.RepositoryManagerFactory;
import com.bravoria.memsvc.repository.jdbc.JdbcSettings;
import com.bravoria.memsvc.startup.MemsvcInitializer;
import com.ellavia.memsvc.AuthorizationManager;
import com.ellavia.memsvc.CataDuplicateException;
import com.ellavia.memsvc.CataInsufficientPrivilegeException;
import com.ellavia.memsvc.CataInvalidDataException;
import com.ellavia.memsvc.CataNotFoundException;
import com.ellavia.memsvc.CataPrincipal;
import com.ellavia.memsvc.CataSecurityException;
import com.ellavia.memsvc.ObjectKey;
import com.ellavia.memsvc.OrganizationKey;
import com.ellavia.memsvc.PersonKey;
import com.ellavia.memsvc.ResourceKey;
import com.ellavia.memsvc.SecurityContext;
import com.ellavia.memsvc.UserSession;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the HDS managers: the caller's session, the database plumbing and the global
 * privilege rules that every manager checks its writes against.
 */
abstract class HDSManager implements Serializable
{
    private static final long serialVersionUID = -6207245337214190358L;

    /** SQLState of a unique or primary key violation. */
    private static final String DUPLICATE_KEY = "23505";

    private static final String ADMIN_MEMBER = "SELECT COUNT(*) FROM memsvc_group_members m "
        + "JOIN memsvc_groups g ON m.group_id = g.group_id WHERE m.person_id = ? AND g.group_type = '"
        + MemsvcInitializer.ADMIN_GROUP_TYPE + "' AND g.org_id = ?";

    private static final String PRINCIPAL_SELECT = "SELECT person_id, org_id, cata_user_login, "
        + "first_name, last_name FROM memsvc_users WHERE ";

    /** The session of the caller on whose behalf this manager acts. */
    protected final UserSession session;

    HDSManager(UserSession session)
    {
        this.session = session;
    }

    /**
     * Returns the caller's security context, the session itself.
     */
    public SecurityContext getCallerContext()
    {
        return session;
    }

    /**
     * Returns the caller's session.
     */
    public UserSession getCallerSession()
    {
        return session;
    }

    /**
     * Returns the caller's principal.
     */
    CataPrincipal getCaller()
    {
        return session.getPrincipal();
    }

    /**
     * Throws CataInsufficientPrivilegeException unless the caller holds the global privilege
     * code for the organization (null for the caller's own).
     */
    void checkPrivilege(int privCode, OrganizationKey orgKey) throws CataSecurityException
    {
        if (!hasPrivilege(getCaller(), privCode, orgKey)) {
            throw new CataInsufficientPrivilegeException("Privilege " + privCode
                + " is not granted to " + getCaller().getLogin());
        }
    }

    /**
     * The global privilege rules: an Ellavia admin holds every code; an admin of an
     * organization holds the restricted codes for that organization; CREATE_ORG, DELETE_ORG and
     * the ANY_ codes need an Ellavia admin.
     */
    static boolean hasPrivilege(CataPrincipal caller, int privCode, OrganizationKey orgKey)
        throws CataSecurityException
    {
        if (ellaviaAdmin(caller.getPersonKey())) {
            return true;
        }
        switch (privCode) {
            case AuthorizationManager.CREATE_GROUP:
            case AuthorizationManager.CREATE_USER:
            case AuthorizationManager.CREATE_RESOURCE:
            case AuthorizationManager.DELETE_GROUP:
            case AuthorizationManager.DELETE_USER:
                return isOrganizationAdmin(caller.getPersonKey(),
                    orgKey != null ? orgKey : caller.getOrgKey());
            default:
                return false;
        }
    }

    /**
     * True when the person is a member of an ADMIN group of the root organization.
     */
    static boolean ellaviaAdmin(PersonKey personKey) throws CataSecurityException
    {
        return isOrganizationAdmin(personKey, rootOrganizationKey());
    }

    /**
     * True when the person is a member of an ADMIN group of the organization.
     */
    static boolean isOrganizationAdmin(PersonKey personKey, OrganizationKey orgKey)
        throws CataSecurityException
    {
        return personKey != null && orgKey != null && ((Number)queryValue(ADMIN_MEMBER,
            new Object[] {personKey.getId(), orgKey.getId()})).intValue() > 0;
    }

    /**
     * Returns the key of the root organization named by memsvc.root.org.
     */
    static OrganizationKey rootOrganizationKey() throws CataSecurityException
    {
        OrganizationKey orgKey = findOrganizationKey(JdbcSettings.getProperty("memsvc.root.org"));
        if (orgKey == null) {
            throw new CataNotFoundException("The root organization does not exist");
        }
        return orgKey;
    }

    /**
     * Returns the key of the organization of that name, or null.
     */
    static OrganizationKey findOrganizationKey(String orgName) throws CataSecurityException
    {
        BigDecimal id = (BigDecimal)queryValue(
            "SELECT org_id FROM memsvc_organizations WHERE org_name = ?", new Object[] {orgName});
        return id == null ? null : new OrganizationKey(id);
    }

    /**
     * Returns the organization of the resource, person or group of the key, or null for an
     * unknown one.
     */
    static OrganizationKey organizationOf(ObjectKey key) throws CataSecurityException
    {
        String table = key instanceof ResourceKey ? "memsvc_resources WHERE resource_id"
            : key instanceof PersonKey ? "memsvc_users WHERE person_id"
            : "memsvc_groups WHERE group_id";
        BigDecimal id = (BigDecimal)queryValue("SELECT org_id FROM " + table + " = ?",
            new Object[] {key.getId()});
        return id == null ? null : new OrganizationKey(id);
    }

    /**
     * Returns the principal of the user whose column equals the value, or null.
     */
    static HDSPrincipal findPrincipal(String column, Object value) throws CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                PreparedStatement ps = con.prepareStatement(PRINCIPAL_SELECT + column + " = ?");
                ps.setObject(1, value);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                return new HDSPrincipal(new PersonKey(rs.getBigDecimal(1)),
                    new OrganizationKey(rs.getBigDecimal(2)), rs.getString(3), rs.getString(4),
                    rs.getString(5));
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Could not read the user", e);
        }
    }

    /**
     * Returns the repository account manager, where passwords and service credentials are kept.
     */
    static AccountManager getAccountManager() throws CataSecurityException
    {
        try {
            return RepositoryManagerFactory.getInstance().getAccountManager();
        } catch (Exception e) {
            throw failure("Could not reach the account repository", e);
        }
    }

    /**
     * Returns the first column of the first row of the query, or null when there is no row.
     */
    static Object queryValue(String sql, Object[] params) throws CataSecurityException
    {
        List values = queryList(sql, params);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Returns the first column of every row of the query.
     */
    static List queryList(String sql, Object[] params) throws CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                ResultSet rs = prepare(con, sql, params).executeQuery();
                List values = new ArrayList();
                while (rs.next()) {
                    values.add(rs.getObject(1) instanceof Long ? rs.getBigDecimal(1)
                        : rs.getObject(1));
                }
                return values;
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Query failed", e);
        }
    }

    /**
     * Runs an insert, update or delete and returns the number of rows changed.
     */
    static int execute(String sql, Object[] params) throws CataSecurityException
    {
        try {
            Connection con = JdbcSettings.getConnection();
            try {
                return prepare(con, sql, params).executeUpdate();
            } finally {
                con.close();
            }
        } catch (SQLException e) {
            throw failure("Update failed", e);
        }
    }

    /**
     * Prepares the statement with the parameters in order; the statement closes with its
     * connection.
     */
    static PreparedStatement prepare(Connection con, String sql, Object[] params)
        throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * Returns the parts as strings with the separator between them.
     */
    static String join(List parts, String separator)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            buf.append(i > 0 ? separator : "").append(parts.get(i));
        }
        return buf.toString();
    }

    /**
     * Returns count parameter marks separated by commas.
     */
    static String placeholders(int count)
    {
        List marks = new ArrayList();
        for (int i = 0; i < count; i++) {
            marks.add("?");
        }
        return join(marks, ", ");
    }

    /**
     * Turns a database or repository failure into the matching CataSecurityException.
     */
    static CataSecurityException failure(String msg, Exception e)
    {
        if (e instanceof CataSecurityException) {
            return (CataSecurityException)e;
        }
        if (e instanceof MemsvcDuplicateException
            || (e instanceof SQLException && DUPLICATE_KEY.equals(((SQLException)e).getSQLState()))) {
            return new CataDuplicateException(msg + ": " + e.getMessage());
        }
        if (e instanceof MemsvcNotFoundException) {
            return new CataNotFoundException(msg + ": " + e.getMessage());
        }
        if (e instanceof MemsvcInvalidDataException || e instanceof MemsvcInvalidAttributeException) {
            return new CataInvalidDataException(msg + ": " + e.getMessage());
        }
        return new CataSecurityException(msg, e);
    }
}
