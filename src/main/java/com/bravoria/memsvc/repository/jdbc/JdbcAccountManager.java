package com.bravoria.memsvc.repository.jdbc;

import com.bravoria.memsvc.repository.AccountManager;
import com.bravoria.memsvc.repository.MemsvcDataAccessException;
import com.bravoria.memsvc.repository.MemsvcDuplicateException;
import com.bravoria.memsvc.repository.MemsvcInvalidAttributeException;
import com.bravoria.memsvc.repository.MemsvcInvalidDataException;
import com.bravoria.memsvc.repository.MemsvcNotFoundException;
import com.bravoria.memsvc.repository.ServiceCredential;
import com.bravoria.memsvc.repository.UserAttribute;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts, on memsvc_users with their group memberships and service credentials. A
 * person_id argument is a login or a person id. Attribute values: USER_ID the login; PERSON_ID
 * (read only) and ORGANIZATION the ids as Strings (ORGANIZATION may be given as an id or name
 * String or a BigDecimal id); PASSWORD (write only) the plain password, stored as its digest;
 * ADDRESS a util.Address; PHONE, FAX, PAGER and CELL_PHONE repository.PhoneNumber values;
 * CHALLENGE_RESPONSE_MAP a Map of one challenge to its response; IS_TMP_PASSWORD a Boolean;
 * LOGIN_RETRY_COUNT and USER_STATUS Integers; the dates java.util.Date values (read back as
 * Timestamps); GROUP_LIST the names of the user's groups (given as names or ids of groups of the
 * user's organization; an update replaces the memberships); SERVICE_CREDENTIAL_LIST a List of
 * ServiceCredential (an update replaces them); the others Strings. SUBSCRIPTION_LIST is not
 * stored and raises MemsvcInvalidAttributeException like any unknown key. getAttributes returns
 * null for an unknown person.
 */
class JdbcAccountManager extends JdbcManagerSupport implements AccountManager
{
    private static final String[] DEPENDENTS = {"memsvc_group_members",
        "memsvc_service_credentials", "memsvc_preferences", "memsvc_acl_entries"};

    JdbcAccountManager()
    {
        super(USERS, new Object[] {UserAttribute.USER_ID, UserAttribute.ORGANIZATION});
        map(UserAttribute.USER_ID, STRING, "cata_user_login");
        map(UserAttribute.PERSON_ID, ID, "person_id");
        map(UserAttribute.PASSWORD, PASSWORD, "password");
        map(UserAttribute.PASSWORD_HINT, STRING, "password_hint");
        map(UserAttribute.CHALLENGE_RESPONSE_MAP, CHALLENGE,
            new String[] {"challenge", "response"});
        map(UserAttribute.FIRST_NAME, STRING, "first_name");
        map(UserAttribute.LAST_NAME, STRING, "last_name");
        map(UserAttribute.MIDDLE_INITIAL, STRING, "middle_name");
        map(UserAttribute.TITLE, STRING, "title");
        map(UserAttribute.COMPANY_NAME, STRING, "company_name");
        map(UserAttribute.ADDRESS, ADDRESS,
            new String[] {"addr1", "addr2", "city", "state", "zip", "country"});
        map(UserAttribute.PHONE, PHONE, "phone");
        map(UserAttribute.FAX, PHONE, "fax");
        map(UserAttribute.PAGER, PHONE, "pager");
        map(UserAttribute.CELL_PHONE, PHONE, "cell_phone");
        map(UserAttribute.EMAIL, STRING, "email");
        map(UserAttribute.OFFER_CODE, STRING, "offer_code");
        map(UserAttribute.ACCOUNT_NUMBER, STRING, "account_number");
        map(UserAttribute.ORGANIZATION, ORGANIZATION, "org_id");
        map(UserAttribute.GROUP_LIST, LIST, "group_list");
        map(UserAttribute.CREATOR_NAME, STRING, "created_by");
        map(UserAttribute.ACCOUNT_STATUS, STRING, "disabled");
        map(UserAttribute.IS_TMP_PASSWORD, BOOLEAN, "is_tmp_password");
        mapInteger(UserAttribute.LOGIN_RETRY_COUNT, "login_retry_count", 0, Integer.MAX_VALUE);
        map(UserAttribute.USER_STATUS, INTEGER, "user_status_id");
        map(UserAttribute.LAST_SUCCESS_LOGIN_DATE, TIMESTAMP, "last_success_login_date");
        map(UserAttribute.LAST_SUCCESS_LOGIN_FROM, STRING, "last_success_login_from");
        map(UserAttribute.LAST_UNSUCCESS_LOGIN_DATE, TIMESTAMP, "last_unsuccess_login_date");
        map(UserAttribute.LAST_UNSUCCESS_LOGIN_FROM, STRING, "last_unsuccess_login_from");
        map(UserAttribute.CREATE_TIMESTAMP, TIMESTAMP, "created_date");
        map(UserAttribute.MODIFY_TIMESTAMP, TIMESTAMP, "modified_date");
        map(UserAttribute.MODIFIER_NAME, STRING, "modified_by");
        map(UserAttribute.PURCHASE_TIME, STRING, "purchase_time");
        map(UserAttribute.PROJECT_BUDGET, STRING, "project_budget");
        map(UserAttribute.PURCHASE_ROLE, STRING, "purchase_role");
        map(UserAttribute.PRODUCT_PREFERENCE, STRING, "product_preference");
        map(UserAttribute.SERVICE_CREDENTIAL_LIST, LIST, "service_credential_list");
    }

    /**
     * True when the account exists and pwd is its password; false for a null password.
     */
    public boolean authenticate(String person_id, String pwd) throws MemsvcDataAccessException
    {
        if (pwd == null) {
            return false;
        }
        Connection con = open();
        try {
            List stored = queryStrings(con, "SELECT password FROM memsvc_users WHERE person_id = ?",
                new Object[] {resolve(con, USERS, person_id)});
            return !stored.isEmpty() && stored.get(0) != null
                && MessageDigest.isEqual(((String)stored.get(0)).getBytes(StandardCharsets.UTF_8),
                    JdbcSettings.digest(pwd).getBytes(StandardCharsets.UTF_8));
        } catch (SQLException e) {
            throw dataAccess("Could not authenticate " + person_id, e);
        } finally {
            close(con);
        }
    }

    /**
     * Stores the digest of pwd and clears the temporary-password flag; false for an unknown
     * account or a null password.
     */
    public boolean changePassword(String person_id, String pwd) throws MemsvcDataAccessException
    {
        if (pwd == null) {
            return false;
        }
        Connection con = open();
        try {
            int count = execute(con, "UPDATE memsvc_users SET password = ?, "
                + "is_tmp_password = FALSE WHERE person_id = ?",
                new Object[] {JdbcSettings.digest(pwd), resolve(con, USERS, person_id)});
            con.commit();
            return count > 0;
        } catch (SQLException e) {
            throw dataAccess("Could not change the password of " + person_id, e);
        } finally {
            close(con);
        }
    }

    /**
     * Adds a service credential; its password is stored as given.
     */
    public void addService(String person_id, ServiceCredential serviceCred)
        throws MemsvcNotFoundException, MemsvcDuplicateException, MemsvcDataAccessException
    {
        Connection con = open();
        try {
            BigDecimal id = resolve(con, USERS, person_id);
            if (id == null) {
                throw new MemsvcNotFoundException("No account " + person_id);
            }
            if (!credentials(con, id, serviceCred.getName()).isEmpty()) {
                throw new MemsvcDuplicateException(person_id + " has a credential for "
                    + serviceCred.getName());
            }
            insertCredential(con, id, serviceCred);
            con.commit();
        } catch (SQLException e) {
            throw dataAccess("Could not add a service credential to " + person_id, e);
        } finally {
            close(con);
        }
    }

    /**
     * Returns the credential of the person for that service, or null.
     */
    public ServiceCredential getServiceCredential(String person_id, String serviceName)
        throws MemsvcDataAccessException
    {
        List list = serviceName == null ? null : credentialList(person_id, serviceName);
        return list == null || list.isEmpty() ? null : (ServiceCredential)list.get(0);
    }

    /**
     * Returns the credentials of the person by service name, or null for an unknown person.
     */
    public List getServiceCredentialList(String person_id) throws MemsvcDataAccessException
    {
        return credentialList(person_id, null);
    }

    private List credentialList(String person_id, String serviceName)
        throws MemsvcDataAccessException
    {
        Connection con = open();
        try {
            BigDecimal id = resolve(con, USERS, person_id);
            return id == null ? null : credentials(con, id, serviceName);
        } catch (SQLException e) {
            throw dataAccess("Could not read the service credentials of " + person_id, e);
        } finally {
            close(con);
        }
    }

    /** The credentials of a person, all or the one of serviceName. */
    private static List credentials(Connection con, BigDecimal id, String serviceName)
        throws SQLException
    {
        List list = new ArrayList();
        PreparedStatement ps = prepare(con, "SELECT service_name, service_login, service_password "
            + "FROM memsvc_service_credentials WHERE person_id = ?"
            + (serviceName == null ? "" : " AND service_name = ?") + " ORDER BY service_name",
            serviceName == null ? new Object[] {id} : new Object[] {id, serviceName});
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                list.add(new ServiceCredential(rs.getString(1), rs.getString(2), rs.getString(3)));
            }
        } finally {
            ps.close();
        }
        return list;
    }

    private static void insertCredential(Connection con, BigDecimal id, ServiceCredential cred)
        throws SQLException
    {
        execute(con, "INSERT INTO memsvc_service_credentials (person_id, service_name, "
            + "service_login, service_password) VALUES (?, ?, ?, ?)",
            new Object[] {id, cred.getName(), cred.getLogin(), cred.getPassword()});
    }

    Object readList(Connection con, BigDecimal id, Object attribute) throws SQLException
    {
        if (UserAttribute.SERVICE_CREDENTIAL_LIST.equals(attribute)) {
            return credentials(con, id, null);
        }
        return queryStrings(con, "SELECT g.group_name FROM memsvc_groups g JOIN "
            + "memsvc_group_members m ON g.group_id = m.group_id WHERE m.person_id = ? "
            + "ORDER BY g.group_id", new Object[] {id});
    }

    void writeList(Connection con, BigDecimal id, Object attribute, Object value)
        throws SQLException, MemsvcInvalidDataException
    {
        Collection items = (Collection)checkType("list", value, Collection.class);
        if (items == null) {
            items = new ArrayList();
        }
        Object[] params = new Object[] {id};
        if (UserAttribute.SERVICE_CREDENTIAL_LIST.equals(attribute)) {
            execute(con, "DELETE FROM memsvc_service_credentials WHERE person_id = ?", params);
            for (Iterator it = items.iterator(); it.hasNext();) {
                insertCredential(con, id, (ServiceCredential)checkType("service credential",
                    it.next(), ServiceCredential.class));
            }
            return;
        }
        BigDecimal orgId = queryId(con, "SELECT org_id FROM memsvc_users WHERE person_id = ?",
            params);
        List groupIds = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object group = checkIdOrName("group", it.next());
            BigDecimal groupId = resolve(con, GROUPS, group, "org_id", orgId);
            if (groupId == null) {
                throw new MemsvcInvalidDataException("No group " + group + " in the organization "
                    + orgId);
            }
            if (!groupIds.contains(groupId)) {
                groupIds.add(groupId);
            }
        }
        execute(con, "DELETE FROM memsvc_group_members WHERE person_id = ?", params);
        for (Iterator it = groupIds.iterator(); it.hasNext();) {
            execute(con, "INSERT INTO memsvc_group_members (group_id, person_id) VALUES (?, ?)",
                new Object[] {it.next(), id});
        }
    }

    void deleteWhere(Connection con, String condition, BigDecimal value) throws SQLException
    {
        deleteRows(con, USERS, DEPENDENTS, condition, value);
    }
}
